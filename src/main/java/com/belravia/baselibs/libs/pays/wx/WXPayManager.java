/*
 * Builds a WeChat Pay request from a WXPayVO and hands it to the WeChat app through the open SDK.
 * pay ignores null input, creates an API object for the VO's app id, checks the installed app's
 * supported API level, and then either sends the PayReq or shows a toast.
 */
package com.belravia.baselibs.libs.pays.wx;

import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.vo.WXPayVO;

public class WXPayManager {

    private BaseActivity baseActivity;

    public WXPayManager(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public void pay(WXPayVO wxPayVO) {

        if (wxPayVO != null) {
            //创建微信API实例
            IWXAPI iwxAPI = WXAPIFactory.createWXAPI(baseActivity, wxPayVO.getAppid());
            // The supported API level must reach a fixed minimum before a pay request is sent.
            boolean isPaySupported = (iwxAPI.getWXAppSupportAPI() >= 0x22000001);

            if (isPaySupported) {
                PayReq payReq = new PayReq();
                payReq.appId = wxPayVO.getAppid();
                payReq.partnerId = wxPayVO.getPartnerid();
                payReq.prepayId = wxPayVO.getPrepayid();
                payReq.nonceStr = wxPayVO.getNoncestr();
                // PayReq takes the timestamp as a string, so the VO's value is converted here.
                payReq.timeStamp = String.valueOf(wxPayVO.getTimestamp());
                payReq.sign = wxPayVO.getSign();
                payReq.packageValue = "Sign=WXPay";
                iwxAPI.sendReq(payReq);
            } else {
                // The toast shows the boolean itself, which on this branch is always "false".
                Toast.makeText(baseActivity, String.valueOf(isPaySupported), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
