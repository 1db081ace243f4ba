/*
 * Shows one U coin record passed as "walletVO": its type is mapped to a label and an amount sign,
 * then the amount, time and content are filled in.
 */
package com.belravia.organization.pages.home.operates.wallet.ub;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.storage.vo.WalletVO;
import com.dradeno.agency.R;

/**
 * U币明细详情
 */
public class UBDetailActivity extends OrganizationBaseActivity {

    private WalletVO walletVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        walletVO = (WalletVO) getIntent().getSerializableExtra("walletVO");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ub_detail);
        initUI();
    }

    private void initUI() {
        // With no record the layout is left as it was inflated.
        if (walletVO == null) {
            return;
        }
        // 类型：2 充值、1 消费、3 任务奖励
        String title = "";
        String sux = "";
        // Example: type 2 with quantity 10 shows "+10 U币". A type not listed here leaves the label
        // empty and the amount unsigned, so it shows "10 U币".
        if (walletVO.getType() == 2) {
            title = "充值";
            sux = "+";
        } else if (walletVO.getType() == 1) {
            title = "消费";
            sux = "-";
        } else if (walletVO.getType() == 3) {
            title = "任务奖励";
            sux = "+";
        }
        ((TextView) findViewById(R.id.count_view)).setText(sux + walletVO.getQuantity() + " U币");
        ((TextView) findViewById(R.id.type_view)).setText(title);
        ((TextView) findViewById(R.id.time_view)).setText(walletVO.getCreate_time());
        ((TextView) findViewById(R.id.content_view)).setText(TextUtils.getText(walletVO.getContent()));
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_operate_wallet_ub_detail_info_title);
    }

    @Override
    protected Drawable getPageBackgroudDrawable() {
        return getSysDrawable(R.color.default_line_color);
    }
}
