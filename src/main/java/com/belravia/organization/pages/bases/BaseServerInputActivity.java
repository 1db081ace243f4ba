/*
 * A text-input screen that hands back the saved value through a listener rather than through the
 * activity result. toInputActivity stores the listener statically and launches the screen with its
 * settings as extras. saveAction closes the keyboard, then gives the listener this activity
 * followed by the typed text.
 */
package com.belravia.organization.pages.bases;

import android.content.Intent;
import android.os.Bundle;

import com.belravia.baselibs.pages.BaseActivity;

public class BaseServerInputActivity extends BaseInputActivity {
    /**
     * Because it is static, it outlives the launching screen, and each launch replaces it.
     */
    private static CallbackListener callbackListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void toInputActivity(int maxLength, BaseActivity context, String value, String hint, String notices, String titleName, CallbackListener callbackListener) {
        // With a null listener nothing is launched.
        if (callbackListener!=null){
            BaseServerInputActivity.callbackListener =  callbackListener;
            Intent intent = new Intent(context,BaseServerInputActivity.class);
            intent.putExtra("maxLength",maxLength);
            intent.putExtra("value",value);
            intent.putExtra("hint",hint);
            intent.putExtra("notices",notices);
            intent.putExtra("titleName",titleName);
            context.startActivityForResult(intent,INPUT_ACTION);
        }
    }

    @Override
    protected void saveAction(){
        closeKeyboard();
        if (callbackListener!=null){
            callbackListener.init(this);
            callbackListener.callBack(inputValueView.getText().toString());
        }
    }
}
