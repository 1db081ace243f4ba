/*
 * Writes any object to the info log under one fixed tag; null is logged as the text null.
 */
package com.belravia.baselibs.utils;

import android.util.Log;

public class LogUtil {

    private static String TAG="打印日志";

    public static void i(Object object){
        Log.i(TAG,object+"");
    }

}
