/*
 * Starts a WeChat payment from a server-prepared WXPayVO. pay creates an IWXAPI for the order's
 * app id, checks the installed client's supported API level against a fixed minimum, and either
 * sends a PayReq built from the VO's fields or shows a toast asking the user to install a newer
 * client.
 */
package com.belravia.baselibs.libs.pays;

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

    /**
     * 微信支付
     */
    public void pay(WXPayVO wxPayVO) {
        // A null VO is ignored without any message.
        if (wxPayVO != null) {
            IWXAPI api = WXAPIFactory.createWXAPI(baseActivity, wxPayVO.getAppid());
            // 支持支付所需的最低微信 SDK 版本
            boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
            if (isPaySupported) {
                PayReq request = new PayReq();
                request.appId = wxPayVO.getAppid();
                request.partnerId = wxPayVO.getPartnerid(); // 商户号
                request.prepayId = wxPayVO.getPrepayid(); // 预支付交易会话ID
                request.nonceStr = wxPayVO.getNoncestr(); // 随机字符串
                // PayReq takes the timestamp as a string, so the VO's value is converted here.
                request.timeStamp = String.valueOf(wxPayVO.getTimestamp()); // 时间戳
                request.sign = wxPayVO.getSign();
                request.packageValue = "Sign=WXPay";
                api.sendReq(request);
            } else {
                Toast.makeText(baseActivity, "请去安装最新的微信客户端!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
