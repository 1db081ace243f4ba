/*
 * Shows one balance record passed as "banlancesvo" in a shared detail layout: amount with a sign,
 * time, order number and account. sign() and accountTitle() are hooks; WithdrawalsDetailActivity
 * overrides them to reuse the page for withdrawals.
 */
package com.belravia.organization.pages.home.operates.wallet.balance;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.storage.vo.BanlancesVO;
import com.dradeno.agency.R;

/**
 * 余额充值详情（提现详情见 WithdrawalsDetailActivity）
 */
public class RechargeDetailActivity extends BaseActivity {

    private BanlancesVO banlancesVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra is read before super.onCreate so the record is ready before any setup runs.
        banlancesVO = (BanlancesVO) getIntent().getSerializableExtra("banlancesvo");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balances_detail);
        initUI();
    }

    private void initUI() {
        ((TextView) findViewById(R.id.account_title_view)).setText(getResString(accountTitle()));
        if (banlancesVO == null) {
            return;
        }
        ((TextView) findViewById(R.id.count_view)).setText(sign() + banlancesVO.getQuantity() + "元");
        ((TextView) findViewById(R.id.time_view)).setText(banlancesVO.getPaid_at());
        ((TextView) findViewById(R.id.order_no_view)).setText(TextUtils.getText(banlancesVO.getOrder_no()));
        ((TextView) findViewById(R.id.account_view)).setText(TextUtils.getText(banlancesVO.getAccount()));
    }

    /**
     * The subclass hook for the amount prefix; the recharge page uses "+".
     */
    protected String sign() {
        return "+";
    }

    protected int accountTitle() {
        return R.string.activity_operate_wallet_cz_account_title;
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_operate_wallet_cz_detail_title);
    }

    @Override
    protected Drawable getPageBackgroudDrawable() {
        return getSysDrawable(R.color.default_line_color);
    }
}
