/*
 * Checks the user by SMS before a payment password is set or reset. The phone number comes from
 * the cached user info. getPhoneCodeAction asks the server to send a code to that number and
 * starts djsManager once the request succeeds. sureAction sends the typed code to checkPhoneCode
 * and opens BrandCheckActivity when the server accepts it.
 */
package com.belravia.organization.pages.home.manager.paypwdmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.utils.DJSManager;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.CommonServers;
import com.belravia.organization.servers.OperateNewServers;
import com.belravia.organization.storage.caches.MMCacheUtils;
import com.dradeno.agency.R;

/**
 * 手机短信验证
 * **/
public class PhoneCodeCheckActivity extends OrganizationBaseActivity {

    /**
     * Read when the instance is created, before onCreate runs. initUI takes the number's last four
     * characters, so it must hold at least four.
     */
    private String phone = MMCacheUtils.getUserInfoVO().getPhone();

    private EditText codeview;
    private TextView desview;

    private TextView phoneCodeView;

    private DJSManager djsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_code_check);
        initUI();
    }

    private void initUI() {
        codeview = findViewById(R.id.phone_code_view);
        desview = findViewById(R.id.des_view);
        phoneCodeView = findViewById(R.id.phone_code_get_view);

        // djsManager is bound to the get-code view. It is started after a code is sent and
        // cancelled in onDestroy.
        djsManager = new DJSManager(this, phoneCodeView);

        // For example, a number ending in 5678 shows 5678 in the prompt.
        desview.setText("请输入手机尾号" + phone.substring(phone.length() - 4, phone.length()) + "接收到的短信验证码");
    }

    public void getPhoneCodeAction(View view) {

        showLoadingView();
        new CommonServers().getPhoneCode(6, phone, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                hindLoadingView();
                djsManager.start();
            }

            @Override
            public void onFail(String msg) {
                hindLoadingView();
            }
        });
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_pay_pwd_phone_check_title);
    }

    public void sureAction(View view) {
        String code=codeview.getText().toString();
        // An empty code only shows a hint, and no request is made.
        if(TextUtils.isNull(code)){
            toastMessage(getResString(R.string.activity_pay_pwd_phone_check_code_hine));
        }else{
            showLoadingView();
            new OperateNewServers().checkPhoneCode(code, new HttpCallBack<Object>() {
                @Override
                public void onSuccess(Object data) {
                    hindLoadingView();
                    Intent intent=new Intent(PhoneCodeCheckActivity.this,BrandCheckActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onFail(String msg) {
                    hindLoadingView();
                }
            });
        }
    }

    /**
     * Leaves this screen without checking anything.
     */
    public void cannelPWDAction(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels djsManager when the screen is destroyed, matching the start in
        // getPhoneCodeAction.
        djsManager.cannel();
    }
}
