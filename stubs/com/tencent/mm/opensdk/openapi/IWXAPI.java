/*
 * Stand-in for the WeChat OpenSDK's com.tencent.mm.opensdk.openapi.IWXAPI: the app's handle on the WeChat
 * app. The one that WXAPIFactory hands out reports WeChat as not installed, so nothing gets paid.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    /**
     * The API level of the installed WeChat app, 0 when none is installed.
     */
    int getWXAppSupportAPI();

    /**
     * Hands a request to the WeChat app; false when it could not be sent.
     */
    boolean sendReq(BaseReq req);

    /**
     * Reads a request or response that the WeChat app delivered in intent and passes it to handler;
     * false when the intent carries none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
