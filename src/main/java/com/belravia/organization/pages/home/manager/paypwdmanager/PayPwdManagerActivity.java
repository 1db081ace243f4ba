/*
 * Entry screen for the payment password. On every resume it asks the server for the current
 * password through getAgencyPwd and switches between a set look and an unset look. When a password
 * is set, the main button opens InputPWDActivity in mode 0 and passes the old password. When none
 * is set, the main button and the forget action both start the SMS check in
 * PhoneCodeCheckActivity, which leads on to BrandCheckActivity and entry of a new password.
 */
package com.belravia.organization.pages.home.manager.paypwdmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.OperateNewServers;
import com.belravia.organization.storage.vo.pwdmanager.PWDInfo;
import com.dradeno.agency.R;

/**
 * 管理支付密码
 * **/
public class PayPwdManagerActivity extends OrganizationBaseActivity {

    private TextView stateView, setPWDView, forgetview;
    private ImageView stateImageview;
    /**
     * Starts false, so the screen first draws in the unset state. It becomes true only when the
     * server returns a non-empty password, and nothing in this class sets it back to false.
     */
    private boolean hasPwd = false;
    private PWDInfo pwdInfo;
    /**
     * Root content view. It is made visible on each successful load.
     */
    private View bcontentview;

    /**
     * True until the first load finishes, so the loading view appears only for the first request
     * and later refreshes on resume run without it.
     */
    private boolean  isFirst=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pwd_manager);
        initUI();
        // Draws the unset state before any data arrives.
        resetUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up a password saved in the entry flow once the user
        // returns here.
        loadData();
    }

    private void loadData() {
        if(isFirst){
            showLoadingView();
        }
        new OperateNewServers().getAgencyPwd(new HttpCallBack<PWDInfo>() {
            @Override
            public void onSuccess(PWDInfo data) {
                if(isFirst) {
                    hindLoadingView();
                    isFirst=false;
                }
                bcontentview.setVisibility(View.VISIBLE);
                // A null result or an empty password leaves the current state unchanged, so the
                // screen keeps its unset look or the last password it received.
                if (data != null) {
                    if (!TextUtils.isNull(data.getPay_password())) {
                        pwdInfo = data;
                        hasPwd = true;
                        resetUI();
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                if(isFirst) {
                    hindLoadingView();
                    isFirst=false;
                }
            }
        });
    }

    private void initUI() {
        bcontentview=findViewById(R.id.activity_pay_pwd_manager);
        stateImageview = findViewById(R.id.tag_image_view);
        stateView = findViewById(R.id.tag_text_view);
        setPWDView = findViewById(R.id.set_pwd_view);
        forgetview = findViewById(R.id.forget_view);
    }

    private void resetUI() {
        if (hasPwd) {
            stateImageview.setImageDrawable(getSysDrawable(R.mipmap.lock_set_pwd));
            stateView.setText(getResString(R.string.activity_pay_pwd_manager_main_ysz));
            setPWDView.setText(getResString(R.string.activity_pay_pwd_manager_main_updage_pwd));
            forgetview.setVisibility(View.VISIBLE);
        } else {
            stateImageview.setImageDrawable(getSysDrawable(R.mipmap.lock_unset_pwd));
            stateView.setText(getResString(R.string.activity_pay_pwd_manager_main_wsz));
            setPWDView.setText(getResString(R.string.activity_pay_pwd_manager_main_set_pwd_now));
            forgetview.setVisibility(View.GONE);

        }
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_pay_pwd_manager_main_title);
    }

    /**
     * With a password, the user must enter the old one first. Without one, the button leads to the
     * SMS check instead.
     */
    public void updatePWDAction(View view) {
        if (hasPwd) {
            Intent intent = new Intent(this, InputPWDActivity.class);
            intent.putExtra("tag", 0);
            if(pwdInfo!=null) {
                intent.putExtra("oldpwd", pwdInfo.getPay_password());
            }
            startActivity(intent);
        } else {
            Intent intent=new Intent(this,PhoneCodeCheckActivity.class);
            startActivity(intent);
        }
    }

    public void forgetPWDAction(View view) {
        Intent intent=new Intent(this,PhoneCodeCheckActivity.class);
        startActivity(intent);
    }
}
