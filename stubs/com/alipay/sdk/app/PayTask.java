/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask: no Alipay app or service is reachable here, so
 * payV2 pays nothing and answers at once with the result map of a cancelled payment (resultStatus "6001").
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Keys of the answer: resultStatus (the status code), result (the signed result, empty here) and
     * memo (a readable note).
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
