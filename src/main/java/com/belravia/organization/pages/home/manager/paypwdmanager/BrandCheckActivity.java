/*
 * Asks for a brand number and sends it to the server through checkAgencyInfo; if the server
 * accepts it, the screen opens InputPWDActivity with tag 1 so the user can enter a new payment
 * password. Both PhoneCodeCheckActivity, after its SMS code passes, and InputPWDActivity, after
 * the old password check in mode 0, lead here, so the change path and the reset path both go
 * through this check.
 */
package com.belravia.organization.pages.home.manager.paypwdmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.OperateNewServers;
import com.dradeno.agency.R;

/**
 * 品牌商验证
 * **/
public class BrandCheckActivity extends OrganizationBaseActivity {

    private EditText brandIDView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_check);
        initUI();
    }

    private void initUI() {
        brandIDView = findViewById(R.id.brand_num_view);
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_pay_pwd_brand_check_title);
    }

    /**
     * Takes a View so it can serve as a click handler. An empty field only shows a hint toast, and
     * no request is sent.
     */
    public void nextAction(View view) {
        String code = brandIDView.getText().toString();

        if (TextUtils.isNull(code)) {
            toastMessage(getResString(R.string.activity_pay_pwd_brand_check_des));
        } else {
            showLoadingView();
            new OperateNewServers().checkAgencyInfo(code, new HttpCallBack<Object>() {
                @Override
                public void onSuccess(Object data) {
                    hindLoadingView();
                    Intent intent=new Intent(BrandCheckActivity.this,InputPWDActivity.class);
                    intent.putExtra("tag",1);
                    startActivity(intent);
                }

                @Override
                public void onFail(String msg) {
                    // On failure only the loading view is hidden, so the user stays on this screen
                    // and can try again.
                    hindLoadingView();
                }
            });
        }
    }

}
