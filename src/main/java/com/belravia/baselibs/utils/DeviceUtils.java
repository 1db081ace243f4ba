/*
 * Returns the current display width in pixels, read from the context's resources.
 */
package com.belravia.baselibs.utils;

import android.content.Context;

/**
 * 设备信息
 */
public class DeviceUtils {

    /**
     * 屏幕宽度 (px)
     */
    public static int getDeviceWith(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
