/*
 * Stand-in for the Tiny library's com.zxy.tiny.callback.BitmapCallback: receives the result of a Tiny
 * bitmap compression, on the main thread.
 */
package com.zxy.tiny.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {

    /**
     * isSuccess is true with the compressed bitmap, or false with null when the file could not be read.
     */
    void callback(boolean isSuccess, Bitmap bitmap);
}
