/*
 * Stand-in for the WeChat OpenSDK's com.tencent.mm.opensdk.openapi.WXAPIFactory: hands out an IWXAPI for an
 * app id. No WeChat app can be reached here, so the API reports WeChat as not installed
 * (getWXAppSupportAPI 0), sendReq sends nothing and answers false, and handleIntent finds no response.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }
        };
    }
}
