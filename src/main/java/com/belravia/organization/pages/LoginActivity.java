/*
 * Checks the phone number and password typed in, asks the user service to log in, and hands a
 * successful response to LoginAgent to finish the login. The request is only sent once all three
 * input checks pass. The eye icon on the password field is also wired up through LoginAgent.
 */
package com.belravia.organization.pages;

import android.content.Intent;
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
 * 登录（启动页）
 */
public class LoginActivity extends BaseActivity {

    private EditText userNameView, passwordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userNameView = findViewById(R.id.login_username);
        passwordView = findViewById(R.id.login_password);
        // The shared LoginAgent helper binds the eye icon to the password field, the same way the
        // set-password screen does.
        LoginAgent.clickPasswordAction((ImageView) findViewById(R.id.login_password_eye), passwordView);
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.login_title);
    }

    /**
     * 登录
     */
    public void loginAction(View view) {
        final String username = userNameView.getText().toString();
        final String password = passwordView.getText().toString();
        // Checks run in order and stop at the first failure: empty phone, then a phone length
        // other than 11, then empty password. For example, the 10-character "1380013800" is
        // rejected. Only the length is checked, not whether the characters are digits.
        if (username.length() == 0) {
            toastMessage(getResString(R.string.login_edittext_input_phone_toast_null));
        } else if (username.length() != 11) {
            toastMessage(getResString(R.string.login_edittext_input_phone_toast_num_excption));
        } else if (password.length() == 0) {
            toastMessage(getResString(R.string.login_edittext_input_password_toast_null));
        } else {
            showLoadingView();
            // The loading view is hidden here only in onFail; on success it is left to the
            // LoginAgent flow.
            new UserServers().login(username, password, new HttpCallBack<LoginReturnInfo>() {
                @Override
                public void onSuccess(LoginReturnInfo data) {
                    LoginAgent loginAgent = new LoginAgent();
                    loginAgent.setCallBackListener(new LoginAgent.CallBackListener() {
                        @Override
                        public void callBack(boolean isSuccess) {
                            // Only a failure is reported; a successful login needs no action here.
                            if (!isSuccess) {
                                toastMessage(getResString(R.string.login_fail_toast));
                            }
                        }
                    });
                    loginAgent.login(username, password, LoginActivity.this, data);
                }

                @Override
                public void onFail(String msg) {
                    hindLoadingView();
                    toastMessage(msg);
                }
            });
        }
    }

    /**
     * 忘记密码
     */
    public void forgetPasswordAction(View view) {
        startActivity(new Intent(this, ForgetPasswordActivity.class));
    }
}
