/*
 * Runs an Alipay payment off the calling thread and reports the outcome back through mHandler.
 * payV2 stores the listener and starts a worker thread that calls the SDK's PayTask.payV2, which
 * blocks until payment ends; it then posts the result map tagged SDK_PAY_FLAG. handleMessage wraps
 * the map in PayResult, treats status "9000" as success, passes getResult's text to the listener
 * and shows a toast. The listener is one shared field, so calling payV2 again before a result
 * arrives makes the earlier result go to the newer listener.
 */
package com.belravia.baselibs.libs.pays.alipay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.belravia.baselibs.pages.BaseActivity;

import java.util.Map;

public class AlipayManager {

    public interface PayListener {

        void payState(boolean isSuccess, String message);
    }

    private BaseActivity baseActivity;
    private static final int SDK_PAY_FLAG = 1;
    private PayListener payListener;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this manager, so
     * the listener and toasts run on that thread, which must have a Looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    boolean isSuccess = TextUtils.equals(resultStatus, "9000");
                    if (payListener != null) {
                        // The listener receives the mapped message, not the raw status or
                        // resultInfo.
                        payListener.payState(isSuccess, getResult(resultStatus));
                    }
                    if (isSuccess) {
                        Toast.makeText(baseActivity, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(baseActivity, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public AlipayManager(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * Maps an Alipay status string to a display message, for example "6001" to the user-cancelled
     * text; null or any unlisted code keeps the generic "other payment error" default.
     */
    public String getResult(String resultStatus) {
        String resultMessage = "其它支付错误";
        if (TextUtils.equals(resultStatus, "9000")) {
            resultMessage = "订单支付成功";
        } else if (TextUtils.equals(resultStatus, "8000")) {
            resultMessage = "正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态";
        } else if (TextUtils.equals(resultStatus, "4000")) {
            resultMessage = "订单支付失败";
        } else if (TextUtils.equals(resultStatus, "5000")) {
            resultMessage = "重复请求";
        } else if (TextUtils.equals(resultStatus, "6001")) {
            resultMessage = "用户中途取消";
        } else if (TextUtils.equals(resultStatus, "6002")) {
            resultMessage = "网络连接出错";
        } else if (TextUtils.equals(resultStatus, "6004")) {
            resultMessage = "支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态";
        }
        return resultMessage;
    }

    public void payV2(final String orderInfo, PayListener payListener) {

        this.payListener = payListener;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(baseActivity);
                // This call blocks until the payment flow finishes, which is why it runs on the
                // worker thread started below rather than on the handler's thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
