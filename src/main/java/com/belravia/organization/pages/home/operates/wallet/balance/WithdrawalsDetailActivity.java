/*
 * Reuses the recharge detail page for a withdrawal by replacing the amount sign with "-", the
 * account label and the title; reading the record and filling the layout are inherited unchanged
 * from RechargeDetailActivity.
 */
package com.belravia.organization.pages.home.operates.wallet.balance;

import com.dradeno.agency.R;

/**
 * 余额提现详情
 */
public class WithdrawalsDetailActivity extends RechargeDetailActivity {

    @Override
    protected String sign() {
        return "-";
    }

    @Override
    protected int accountTitle() {
        return R.string.activity_operate_wallet_tx_account_title;
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_operate_wallet_tx_detail_title);
    }
}
