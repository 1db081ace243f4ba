/*
 * Takes a new password for the account being recovered and, once the server accepts it, logs
 * straight in with that password. The phone, verification code and token come from the launching
 * intent. They are sent to findPassword unchanged, together with the new password.
 */
package com.belravia.organization.pages;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.organization.delegate.LoginAgent;
import com.belravia.organization.servers.UserServers;
import com.belravia.organization.storage.vo.LoginReturnInfo;
import com.dradeno.agency.R;

/**
 * 设置新密码（doTag 2：找回密码），成功后直接登录
 */
public class SetPasswordActivity extends BaseActivity {

    private EditText passwordView;
    private String phone, code, token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        phone = getIntent().getStringExtra("username");
        code = getIntent().getStringExtra("code");
        token = getIntent().getStringExtra("token");
        passwordView = findViewById(R.id.login_password);
        LoginAgent.clickPasswordAction((ImageView) findViewById(R.id.login_password_eye), passwordView);
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.set_password_title);
    }

    /**
     * 提交新密码
     */
    public void submitAction(View view) {
        final String password = passwordView.getText().toString();
        // Only a minimum length of 6 is enforced; for example, the 5-character "abc12" shows a
        // toast and nothing is sent.
        if (password.length() < 6) {
            toastMessage(getResString(R.string.set_password_toast_length));
            return;
        }
        showLoadingView();
        new UserServers().findPassword(token, phone, code, password, new HttpCallBack<LoginReturnInfo>() {
            @Override
            public void onSuccess(LoginReturnInfo data) {
                // Unlike the login screen, no callback is set on LoginAgent here; the loading view
                // is only hidden in onFail.
                new LoginAgent().login(phone, password, SetPasswordActivity.this, data);
            }

            @Override
            public void onFail(String msg) {
                hindLoadingView();
                toastMessage(msg);
            }
        });
    }
}
