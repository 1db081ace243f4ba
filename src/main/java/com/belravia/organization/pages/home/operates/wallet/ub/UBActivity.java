/*
 * Shows the U coin balance and starts a recharge through Alipay or WeChat Pay. The balance first
 * comes from the "coins" extra, then is refreshed from the server in onResume and whenever the
 * REFRESH_ACTION broadcast arrives. The receiver is registered in onCreate and unregistered in
 * onDestroy, and the two calls must stay paired. The payment method is not stored in a field; it
 * is read from which check image is visible.
 */
package com.belravia.organization.pages.home.operates.wallet.ub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.libs.pays.AlipayManager;
import com.belravia.baselibs.libs.pays.WXPayManager;
import com.belravia.baselibs.libs.pays.alipay.AlipayResultActivity;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.vo.WXPayVO;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.OperateServers;
import com.belravia.organization.storage.vo.PAYType;
import com.belravia.organization.storage.vo.ub.UBCoin;
import com.dradeno.agency.R;

/**
 * U币：余额、充值（支付宝/微信）、明细、常见问题
 */
public class UBActivity extends OrganizationBaseActivity {

    /**
     * 微信支付结果页返回时发出的广播
     */
    public static final String REFRESH_ACTION = "com.belravia.organization.pages.home.operates.wallet.UBRechargeActivity.refresh.action";

    /**
     * U币充值（充值类型，1元1个U币）
     */
    private static final String RECHARGE_TYPE = "7";

    /**
     * Starts at the "coins" extra (0 if absent) and is overwritten by each successful server load.
     */
    private int coins;

    private TextView coinView;
    private EditText numView;
    private ImageView zfbCheckView;
    private ImageView wxCheckView;

    /**
     * The intent's contents are ignored; any matching broadcast just reloads the balance.
     */
    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        coins = getIntent().getIntExtra("coins", 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ub);
        initUI();
        IntentFilter filter = new IntentFilter(REFRESH_ACTION);
        // From API 33 the receiver is registered as not exported, so other apps' broadcasts cannot
        // reach it; older versions have no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payReceiver, filter);
        }
    }

    private void initUI() {
        coinView = findViewById(R.id.ub_count_view);
        numView = findViewById(R.id.cz_ub_num_view);
        zfbCheckView = findViewById(R.id.zfb_check_view);
        wxCheckView = findViewById(R.id.wx_check_view);
        // The passed-in count is shown at once so the page is not blank while the server load is
        // pending.
        coinView.setText(String.valueOf(coins));
    }

    @Override
    protected void onResume() {
        // Runs each time the page returns to the front, for example after the Alipay result page
        // closes.
        super.onResume();
        loadData();
    }

    private void loadData() {
        new OperateServers().getCoinCount(new HttpCallBack<UBCoin>() {
            @Override
            public void onSuccess(UBCoin data) {
                coins = data.getCoin();
                coinView.setText(String.valueOf(coins));
            }

            @Override
            public void onFail(String msg) {
                toastMessage(msg);
            }
        });
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_operate_wallet_ub_title);
    }

    @Override
    protected Drawable getPageBackgroudDrawable() {
        return getSysDrawable(R.color.default_line_color);
    }

    /**
     * The two handlers always set the check images to opposite states; that visibility is the only
     * record of the chosen method.
     */
    public void zfbAction(View view) {
        zfbCheckView.setVisibility(View.VISIBLE);
        wxCheckView.setVisibility(View.INVISIBLE);
    }

    public void wxAction(View view) {
        zfbCheckView.setVisibility(View.INVISIBLE);
        wxCheckView.setVisibility(View.VISIBLE);
    }

    public void doCZAction(View view) {
        String num = numView.getText().toString().trim();
        // The amount must parse as a positive int; empty or 0 shows the hint, and input that is
        // not a valid int makes parseInt throw.
        if (TextUtils.isNull(num) || Integer.parseInt(num) <= 0) {
            toastMessage(getResString(R.string.activity_operate_wallet_ub_cz_num_hint));
            return;
        }
        showLoadingView();
        // Alipay is used only when its check is visible; any other state, including neither check
        // being visible, goes to WeChat Pay.
        if (zfbCheckView.getVisibility() == View.VISIBLE) {
            new OperateServers().uBCZrechargeAli(RECHARGE_TYPE, "", num, PAYType.ALIPAY.getName(), new HttpCallBack<String>() {
                @Override
                public void onSuccess(String data) {
                    // The server returns the order string that payV2 needs; the loading view stays
                    // up until Alipay reports its outcome.
                    new AlipayManager(UBActivity.this).payV2(data, new AlipayManager.PayListener() {
                        @Override
                        public void payState(boolean isuccess, String mes) {
                            hindLoadingView();
                            // The result page opens for both success and failure, getting the flag
                            // and the message.
                            Intent intent = new Intent(UBActivity.this, AlipayResultActivity.class);
                            intent.putExtra("isFlag", isuccess);
                            intent.putExtra("payFailResult", mes);
                            startActivity(intent);
                        }
                    });
                }

                @Override
                public void onFail(String msg) {
                    hindLoadingView();
                    toastMessage(msg);
                }
            });
        } else {
            new OperateServers().uBCZrechargeWX(RECHARGE_TYPE, "", num, PAYType.WXPAY.getName(), new HttpCallBack<WXPayVO>() {
                @Override
                public void onSuccess(WXPayVO data) {
                    // For WeChat the loading view is hidden before payment starts; the updated
                    // balance comes back through the REFRESH_ACTION broadcast or the next
                    // onResume.
                    hindLoadingView();
                    new WXPayManager(UBActivity.this).pay(data);
                }

                @Override
                public void onFail(String msg) {
                    hindLoadingView();
                    toastMessage(msg);
                }
            });
        }
    }

    public void toUBHistoryAction(View view) {
        startActivity(new Intent(this, UBHistroyListActivity.class));
    }

    public void toFAQAction(View view) {
        startActivity(new Intent(this, FAQActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payReceiver);
    }
}
