/*
 * Collects a six-digit payment password through six one-character boxes and works in one of three
 * modes, chosen by the "tag" extra. Mode 0 compares the entry with the "oldpwd" extra and then
 * moves on to BrandCheckActivity. Mode 1 takes the new password and opens a new copy of this same
 * activity in mode 2, passing the entry along as "pwd". Mode 2 compares the second entry with that
 * value, saves it through savePayPwd, and then opens PWDSucessActivity. Focus moves forward as
 * each box fills and back on the delete key, using view tags that link each box to the one before
 * it.
 */
package com.belravia.organization.pages.home.manager.paypwdmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.OperateNewServers;
import com.dradeno.agency.R;

/**
 * 管理支付密码
 * **/
public class InputPWDActivity extends OrganizationBaseActivity {

    /**
     * Six single-digit boxes. sureAction joins their texts in order from 1 to 6 to form the
     * password.
     */
    private EditText code1View, code2View, code3View, code4View, code5View, code6View;
    private TextView desview;

    /**
     * Current password passed from PayPwdManagerActivity and used only in mode 0. When it is
     * absent, the old password check is skipped.
     */
    private String oldpwd;
    /**
     * Screen mode: 0 is the old password, 1 is the first new entry and 2 is the confirmation. Any
     * other value leaves the description unset and falls back to the base title.
     */
    private int tag = 0;

    /**
     * First new entry, passed in by the mode 1 copy. Mode 2 compares the confirmation against it.
     */
    private String npwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so tag already holds its value while the base
        // onCreate runs.
        oldpwd = getIntent().getStringExtra("oldpwd");
        tag = getIntent().getIntExtra("tag", 0);
        npwd = getIntent().getStringExtra("pwd");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_pwd);
        initUI();
    }

    private void initUI() {
        desview = findViewById(R.id.title_des_view);
        code1View = findViewById(R.id.code1_view);
        code2View = findViewById(R.id.code2_view);
        code3View = findViewById(R.id.code3_view);
        code4View = findViewById(R.id.code4_view);
        code5View = findViewById(R.id.code5_view);
        code6View = findViewById(R.id.code6_view);

        code1View.addTextChangedListener(new MyTextWatcher(1));
        code2View.addTextChangedListener(new MyTextWatcher(2));
        code3View.addTextChangedListener(new MyTextWatcher(3));
        code4View.addTextChangedListener(new MyTextWatcher(4));
        code5View.addTextChangedListener(new MyTextWatcher(5));
        code6View.addTextChangedListener(new MyTextWatcher(6));

        // Boxes 2 to 6 each hold the box before them as their tag, and deleteKey reads that tag to
        // move focus back. code1View has no tag and no key listener, so a delete there keeps focus
        // where it is.
        code6View.setTag(code5View);
        code5View.setTag(code4View);
        code4View.setTag(code3View);
        code3View.setTag(code2View);
        code2View.setTag(code1View);

        deleteKey(code6View);
        deleteKey(code5View);
        deleteKey(code4View);
        deleteKey(code3View);
        deleteKey(code2View);

        if (tag == 0) {
            desview.setText(getResString(R.string.activity_pay_pwd_input_main_des));
        } else if (tag == 1) {
            desview.setText(getResString(R.string.activity_pay_pwd_input_new_main_des));
        } else if (tag == 2) {
            desview.setText(getResString(R.string.activity_pay_pwd_input_true_new_main_des));
        }
        // Focus starts on the first box, and the soft keyboard is forced open.
        showSoftInputFromWindow(code1View);
    }

    @Override
    protected String titleMessage() {
        return tag == 0 ? getResString(R.string.activity_pay_pwd_input_main_title) :
                tag == 1 ? getResString(R.string.activity_pay_pwd_input_new_main_title)
                        : tag == 2 ? getResString(R.string.activity_pay_pwd_input_true_new_main_title)
                        : super.titleMessage();
    }

    /**
     * When delete is pressed, focus moves to the box stored in the tag. Returning false leaves the
     * event unhandled, so the box that received the key still removes its own character.
     */
    private void deleteKey(final EditText editText) {
        editText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (editText.getTag() != null) {
                        if (editText.getTag() instanceof EditText) {
                            EditText editTextTag = (EditText) editText.getTag();
                            editTextTag.requestFocus();
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Moves focus forward when the box at index reaches exactly one character; for example, typing
     * a digit in box 3 moves focus to box 4. Box 6 has no next box, so nothing happens there, and
     * clearing a box leaves its length at 0, so focus does not advance.
     */
    class MyTextWatcher implements TextWatcher {
        private int index;

        public MyTextWatcher(int index) {
            this.index = index;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() == 1) {
                if (index == 1) {
                    code2View.requestFocus();
                } else if (index == 2) {
                    code3View.requestFocus();
                } else if (index == 3) {
                    code4View.requestFocus();
                } else if (index == 4) {
                    code5View.requestFocus();
                } else if (index == 5) {
                    code6View.requestFocus();
                } else if (index == 6) {
                }
            }
        }

    }

    private void showSoftInputFromWindow(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Only the combined length is checked. For example, five filled boxes and an empty sixth give
     * a length of 5, which is rejected with a toast.
     */
    public void sureAction(View view) {

        String code1 = code1View.getText().toString();
        String code2 = code2View.getText().toString();
        String code3 = code3View.getText().toString();
        String code4 = code4View.getText().toString();
        String code5 = code5View.getText().toString();
        String code6 = code6View.getText().toString();

        StringBuffer pwd = new StringBuffer("");
        pwd.append(code1).append(code2).append(code3).append(code4).append(code5).append(code6);

        if (pwd.toString().length() != 6) {
            toastMessage("请输入完整密码!");
        } else {
            if (tag == 0) {//输入旧密码
                // With no stored old password, the comparison is skipped and the flow goes
                // straight to the brand check.
                if (!TextUtils.isNull(oldpwd)) {
                    if (oldpwd.equals(pwd.toString())) {
                        Intent intent = new Intent(this, BrandCheckActivity.class);
                        startActivity(intent);
                    } else {
                        toastMessage("旧密码输入错误!");
                    }
                } else {
                    Intent intent = new Intent(this, BrandCheckActivity.class);
                    startActivity(intent);
                }
            } else if (tag == 1) {//输入新密码
                // A new copy of this activity handles the confirmation, so the first entry travels
                // in the "pwd" extra rather than staying in a box.
                Intent intent = new Intent(this, InputPWDActivity.class);
                intent.putExtra("pwd", pwd.toString());
                intent.putExtra("tag", 2);
                startActivity(intent);
            } else if (tag == 2) {//第二次输入新密码
                // The confirmation must match the first entry exactly before anything is sent to
                // the server.
                if (pwd.toString().equals(npwd.toString())) {
                    savepwdaction(pwd.toString());
                } else {
                    toastMessage("两次输入的密码不一致!");
                }
            }
        }
    }

    /**
     * Sends the confirmed password. On success it opens PWDSucessActivity; on failure it only
     * hides the loading view, and the user stays on this screen.
     */
    private void savepwdaction(String pwd) {
        showLoadingView();
        new OperateNewServers().savePayPwd(pwd, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                hindLoadingView();
                Intent intent = new Intent(InputPWDActivity.this, PWDSucessActivity.class);
                startActivity(intent);
            }

            @Override
            public void onFail(String msg) {
                hindLoadingView();
            }
        });
    }

}
