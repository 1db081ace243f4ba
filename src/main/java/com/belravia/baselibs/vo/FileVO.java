/*
 * Pairs an image to upload with its key; both are set at construction and are only read
 * afterwards.
 */
package com.belravia.baselibs.vo;

import android.graphics.Bitmap;

/**
 * 待上传的图片文件, key 为上传结果中的键
 */
public class FileVO {
    private Bitmap bitmap;
    private String key;

    public FileVO(Bitmap bitmap, String key) {
        this.bitmap = bitmap;
        this.key = key;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getKey() {
        return key;
    }
}
