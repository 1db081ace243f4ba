/*
 * Runs an Alipay SDK payment and reports the outcome on the thread that built the manager. payV2
 * stores the listener and starts a worker thread that calls PayTask.payV2 with the order string;
 * the returned result map is posted to mHandler as an SDK_PAY_FLAG message. handleMessage wraps
 * the map in PayResult, treats status "9000" as success and passes that flag plus getResult's text
 * to the stored listener.
 */
package com.belravia.baselibs.libs.pays;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.belravia.baselibs.libs.pays.alipay.PayResult;
import com.belravia.baselibs.pages.BaseActivity;

import java.util.Map;

public class AlipayManager {
    private static final int SDK_PAY_FLAG = 1;

    private BaseActivity baseActivity;

    /**
     * One field shared by all calls: a later payV2 replaces it, so a pending result goes to the
     * newest listener.
     */
    private PayListener payListener;

    public AlipayManager(final BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs AlipayManager, which therefore needs one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    boolean status = TextUtils.equals(resultStatus, "9000");
                    if (payListener != null) {
                        payListener.payState(status, getResult(resultStatus));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * 将支付宝返回码转换为提示文字
     */
    public String getResult(String resultStatus) {
        String result = "其它支付错误";
        // Codes are compared with TextUtils.equals, so a null status matches no branch and yields
        // the default text; for example "6001" gives the user-cancelled text while handleMessage
        // reports failure.
        if (TextUtils.equals(resultStatus, "9000")) {
            result = "订单支付成功";
        } else if (TextUtils.equals(resultStatus, "8000")) {
            result = "正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态";
        } else if (TextUtils.equals(resultStatus, "4000")) {
            result = "订单支付失败";
        } else if (TextUtils.equals(resultStatus, "5000")) {
            result = "重复请求";
        } else if (TextUtils.equals(resultStatus, "6001")) {
            result = "用户中途取消";
        } else if (TextUtils.equals(resultStatus, "6002")) {
            result = "网络连接出错";
        } else if (TextUtils.equals(resultStatus, "6004")) {
            result = "支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态";
        }
        return result;
    }


    /**
     * 发起支付宝支付
     */
    public void payV2(final String orderInfo, PayListener payListener) {

        this.payListener = payListener;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(baseActivity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                // The map travels in obj and is cast back in handleMessage, where the listener is
                // called.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付接口
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    public interface PayListener {
        void payState(boolean isuccess, String mes);
    }
}
