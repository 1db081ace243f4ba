/*
 * Shows the result screen after a payment password is saved. Both callBack and the back key lead
 * to PayPwdManagerActivity through BaseApplication.toTaskActivity instead of simply finishing this
 * screen.
 */
package com.belravia.organization.pages.home.manager.paypwdmanager;

import android.os.Bundle;
import android.view.KeyEvent;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.dradeno.agency.R;

/**
 * 管理密码成功页面
 * **/
public class PWDSucessActivity extends OrganizationBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwdsucess);
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_pay_pwd_success_title);
    }

    @Override
    protected boolean callBackFinish() {
        return false;
    }

    @Override
    protected void callBack() {
        toSetPWDHome();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isflag = false;
        // Only the first back press is redirected. Repeats from a held key (repeat count above 0)
        // and all other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            toSetPWDHome();
            isflag = true;
        } else {
            isflag = super.onKeyDown(keyCode, event);
        }
        return isflag;
    }

    private void toSetPWDHome() {
        BaseApplication.application.toTaskActivity(PayPwdManagerActivity.class.getName());
    }
}
