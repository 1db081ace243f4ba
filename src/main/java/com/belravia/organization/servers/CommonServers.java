/*
 * Requests an SMS verification code by passing the code type and the phone number to
 * BaseHttp.doTast as string parameters.
 */
package com.belravia.organization.servers;

import com.belravia.baselibs.https.BaseHttp;
import com.belravia.baselibs.https.HttpCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共请求
 */
public class CommonServers extends BaseHttp {

    /**
     * 获取短信验证码，返回校验串（见 CodeCheckUtils）
     * @param type 5 找回密码，6 支付密码校验
     */
    public void getPhoneCode(int type, String phone, final HttpCallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        // The type is sent as its decimal string, so 5 becomes "5".
        params.put("type", String.valueOf(type));
        params.put("phone", phone);
        doTast(1, "common/phone/code", params, callBack);
    }
}
