/*
 * Shows any object as a short toast centered on screen, using the application context so no
 * activity is needed; null is shown as the text null.
 */
package com.belravia.baselibs.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.belravia.baselibs.app.BaseApplication;

public class ToastUtil {

    public static void show(Object object){
        Toast toast=Toast.makeText(BaseApplication.application,object+"",Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

}
