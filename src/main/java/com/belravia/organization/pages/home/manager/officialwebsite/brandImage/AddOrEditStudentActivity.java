/*
 * Lets the user edit the free-text content of a student entry through a shared multi-line input
 * screen. The raw text is kept in nrView's tag, and the visible text shows only an entered or
 * unentered placeholder.
 */
package com.belravia.organization.pages.home.manager.officialwebsite.brandImage;

import android.os.Bundle;
import android.view.View;

import com.belravia.organization.pages.bases.BaseInputActivity;
import com.belravia.organization.pages.home.manager.officialwebsite.BaseAddOrEditActivity;
import com.dradeno.agency.R;

public class AddOrEditStudentActivity extends BaseAddOrEditActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void toContentAction(View view) {
        // The visible text is only a placeholder, so the real content is read from the tag. The
        // unentered placeholder means the editor starts from an empty string.
        String value = nrView.getText().toString();
        if (value.equals(getResString(R.string.sys_selected_default_unentered))) {
            value = "";
        } else {
            Object object=nrView.getTag();
            if(object!=null){
                value =object.toString();
            }else{
                value="";
            }
        }
        String titleName = "明星学员内容";
        String hint = "2-1000个汉字或英文字母、数字、符号";
        String notices = titleName + "输入最多1000个" + getResString(R.string.sys_input_des_hz);
        BaseInputActivity.toMultInputActivity(this, 1000, value, hint, notices, titleName, new BaseInputActivity.CallbackListener() {
            @Override
            public void init(BaseInputActivity context) {

            }

            @Override
            public boolean callBack(String message) {
                boolean ischeck = false;
                // Returning true accepts the input; over 1000 characters the user is warned and
                // false is returned. An empty message is accepted and shows the unentered
                // placeholder, while any other text is also stored in contentInfo.
                if (message.length() <= 1000) {
                    if (message.length() == 0) {
                        nrView.setText(getResString(R.string.sys_selected_default_unentered));
                    } else {
                        contentInfo = message;
                        nrView.setText(getResString(R.string.sys_selected_default_entered));
                    }
                    nrView.setTag(message);
                    ischeck = true;
                } else {
                    toastMessage("请输入2-1000个汉字或英文字母、数字、符号！");
                }
                return ischeck;
            }
        });
    }
}
