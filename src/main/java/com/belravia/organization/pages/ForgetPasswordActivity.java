/*
 * First step of password recovery: the user types an 11-digit phone number, asks the server for a
 * verification code, enters the 4-digit code and is sent on to SetPasswordActivity.
 * getPhoneCodeAction and nextAction take a View, the shape of layout click handlers. The first
 * stores the server reply in serverCode and starts the DJSManager countdown on phoneCodeView, and
 * the second needs that serverCode to check the typed code. initUI, run from onCreate, creates
 * djsManager, which both the success callback and onDestroy use.
 */
package com.belravia.organization.pages;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.CheckViewDataManager;
import com.belravia.baselibs.utils.DJSManager;
import com.belravia.organization.libs.CodeCheckUtils;
import com.belravia.organization.servers.CommonServers;
import com.dradeno.agency.R;

public class ForgetPasswordActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initUI();
    }

    @Override
    protected String titleMessage() {
        return getResources().getString(R.string.forget_password_textview_title);
    }

    private EditText userNameView,codeView;
    private TextView phoneCodeView;
    /**
     * 初始化UI
     */
    private void initUI(){
        phoneCodeView = findViewById(R.id.phone_code_view);
        userNameView = findViewById(R.id.login_username);
        codeView = findViewById(R.id.login_password);

        // The phone field accepts only digits and at most 11 characters, the same length the
        // action methods insist on.
        userNameView.setInputType(InputType.TYPE_CLASS_PHONE);
        userNameView.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        userNameView.setHint(getResources().getString(R.string.register_edittext_input_phone));
        userNameView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        codeView.setHint(getResources().getString(R.string.register_edittext_input_verification_code));
        // The code field takes at most 4 digits.
        codeView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        codeView.setInputType(InputType.TYPE_CLASS_PHONE);
        codeView.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        djsManager = new DJSManager(this,phoneCodeView);

        // Both input fields and the submit view are handed to CheckViewDataManager in one chain.
        CheckViewDataManager manager = new CheckViewDataManager();
        manager.regiestObjects(userNameView,codeView)
                .initCheck(null,findViewById(R.id.submit_view),false);
    }

    /**
     * 获取验证码
     */
    public void getPhoneCodeAction(final View view){
        final String username = userNameView.getText().toString();
        // Checks run in order, empty first and then length: an empty field gets the null-phone
        // toast, while "1381234" (7 digits) gets the wrong-length toast and no request is sent.
        if(username .length()==0){
            toastMessage(getResources().getString(R.string.login_edittext_input_phone_toast_null));
        }else if(username .length()!=11){
            toastMessage(getResources().getString(R.string.login_edittext_input_phone_toast_num_excption));
        }else{
            // The button is disabled before the request so repeated taps cannot send duplicates;
            // onFail enables it again, while the success path leaves it disabled here.
            view.setEnabled(false);
            showLoadingView();
            new CommonServers().getPhoneCode(5,username, new HttpCallBack<String>() {
                @Override
                public void onSuccess(String code) {
                    hindLoadingView();
                    // The reply is kept both to check the typed code in nextAction and to pass on
                    // as the token extra.
                    serverCode = code;
                    //开启倒计时
                    djsManager.start();
                }

                @Override
                public void onFail(String toast) {
                    hindLoadingView();
                    view.setEnabled(true);
                }
            });
        }
    }

    private String serverCode;
    private DJSManager djsManager;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep running after the activity is gone.
        djsManager.cannel();
    }

    /**
     * 下一步
     */
    public void nextAction(View view){
        String username = userNameView.getText().toString();
        String code = codeView.getText().toString();
        if(username .length()==0){
            toastMessage(getResources().getString(R.string.login_edittext_input_phone_toast_null));
        }else if(username .length()!=11){
            toastMessage(getResources().getString(R.string.login_edittext_input_phone_toast_num_excption));
        }else if(code.length()<=0){
            toastMessage(getResources().getString(R.string.register_edittext_get_verification_code_toast));
        }else {
            // The outcome comes from CodeCheckUtils.checkCode, given the phone, the typed code and
            // the server reply; only a true result opens the next page.
            boolean ischeck = CodeCheckUtils.checkCode(username,code,serverCode);
            if(!ischeck){
                toastMessage(getResString(R.string.login_phone_code_input_error));
            }else {
                // The next page gets the phone, the typed code, doTag 2 and serverCode as token,
                // and is started with request code 1001.
                Intent intent = new Intent(this,SetPasswordActivity.class);
                intent.putExtra("username",username);
                intent.putExtra("code", code);
                intent.putExtra("doTag",2);//找回密码
                intent.putExtra("token", serverCode);
                startActivityForResult(intent,1001);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
