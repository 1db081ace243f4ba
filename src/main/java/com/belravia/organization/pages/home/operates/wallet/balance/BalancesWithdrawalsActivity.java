/*
 * Collects a withdrawal amount, a destination type and the account details, then submits them to
 * the server. The type and the bank are chosen on separate pages started for a result;
 * onActivityResult stores the choices in index and bankVO, and doTXAction checks everything before
 * making the request. The methods that take a View are click handlers. The bank row is shown only
 * while the type is bank card.
 */
package com.belravia.organization.pages.home.operates.wallet.balance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.CashierInputFilter;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.home.operates.wallet.acountmanager.AcountTypeListActivity;
import com.belravia.organization.pages.home.operates.wallet.acountmanager.BankListActivity;
import com.belravia.organization.servers.OperateServers;
import com.belravia.organization.storage.vo.BankVO;
import com.dradeno.agency.R;

/**
 * 余额提现：金额，提现到银行卡、微信或支付宝
 */
public class BalancesWithdrawalsActivity extends BaseActivity {

    /**
     * The request codes let onActivityResult tell the type result from the bank result.
     */
    private static final int ACOUNT_TYPE_TAG = 1001;
    private static final int BANK_TAG = 1002;

    private EditText jeView;
    private TextView acountTypeView;
    private View bankContentView;
    private TextView bankNameView;
    private EditText accountView;
    private EditText accountNameView;

    /**
     * 0 未选、1 银行卡、2 微信、3 支付宝（与 AcountTypeListActivity 的 "index" 相同）
     */
    private int index = 0;
    private BankVO bankVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balances_withdrawals);
        initUI();
    }

    private void initUI() {
        jeView = findViewById(R.id.tx_je_view);
        acountTypeView = findViewById(R.id.acount_type_view);
        bankContentView = findViewById(R.id.bank_content_view);
        bankNameView = findViewById(R.id.bank_name_view);
        accountView = findViewById(R.id.account_view);
        accountNameView = findViewById(R.id.account_name_view);
        jeView.setFilters(new InputFilter[]{new CashierInputFilter()});
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_operate_wallet_tx_title);
    }

    @Override
    protected Drawable getPageBackgroudDrawable() {
        return getSysDrawable(R.color.default_line_color);
    }

    public void selectedAcountTypeAction(View view) {
        Intent intent = new Intent(this, AcountTypeListActivity.class);
        // The current choice is passed along so the type list receives the present value.
        intent.putExtra("index", index);
        startActivityForResult(intent, ACOUNT_TYPE_TAG);
    }

    public void selectedBankAction(View view) {
        Intent intent = new Intent(this, BankListActivity.class);
        intent.putExtra("bankVO", bankVO);
        startActivityForResult(intent, BANK_TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result returns early and keeps the previous choice.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == ACOUNT_TYPE_TAG) {
            // A missing extra falls back to 0; the value is used as an index into
            // wallet_acount_types, so for example 3 shows the fourth entry, and it must be inside
            // the array's range.
            index = data.getIntExtra("index", 0);
            String[] names = getResources().getStringArray(R.array.wallet_acount_types);
            acountTypeView.setText(names[index]);
            // Switching away from bank card hides the bank row but keeps bankVO; the request then
            // leaves the bank name out because index is no longer 1.
            bankContentView.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        } else if (requestCode == BANK_TAG) {
            bankVO = (BankVO) data.getSerializableExtra("bankVO");
            // A null bank in the result clears the shown name and sets bankVO to null, so a
            // bank-card withdrawal will be refused until a bank is chosen again.
            bankNameView.setText(bankVO == null ? "" : bankVO.getName());
        }
    }

    public void doTXAction(View view) {
        String je = jeView.getText().toString();
        String account = accountView.getText().toString().trim();
        String accountName = accountNameView.getText().toString().trim();
        // The checks run in a fixed order: amount, type, bank (for bank card only), then account
        // number and holder name. Only the first failure is shown as a toast.
        if (TextUtils.isNull(je)) {
            toastMessage(getResString(R.string.activity_operate_wallet_tx_je_hint));
        } else if (index == 0) {
            toastMessage(getResString(R.string.activity_operate_wallet_tx_type_hint));
        } else if (index == 1 && bankVO == null) {
            toastMessage(getResString(R.string.activity_operate_wallet_tx_bank_hint));
        } else if (TextUtils.isNull(account) || TextUtils.isNull(accountName)) {
            toastMessage(getResString(R.string.activity_operate_wallet_tx_account_hint));
        } else {
            showLoadingView();
            // When index is 1 the check above guarantees bankVO is not null; the amount is sent as
            // the typed string.
            new OperateServers().balancesWithdrawals(je, index, index == 1 ? bankVO.getName() : null, account, accountName, new HttpCallBack<Object>() {
                @Override
                public void onSuccess(Object data) {
                    hindLoadingView();
                    toastMessage(getResString(R.string.activity_operate_wallet_tx_success));
                    // The page closes only on success; on failure it stays open so the user can
                    // try again.
                    finish();
                }

                @Override
                public void onFail(String msg) {
                    hindLoadingView();
                    toastMessage(msg);
                }
            });
        }
    }
}
