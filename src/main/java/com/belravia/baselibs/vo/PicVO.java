/*
 * One picture, given by URL, by bitmap or by both, with a flag and a key; each constructor sets a
 * different subset and leaves the rest null or false, and there are no setters.
 */
package com.belravia.baselibs.vo;

import android.graphics.Bitmap;

/**
 * 图片: 网络地址或本地图片
 */
public class PicVO {
    private String picurl;
    private Bitmap bitmap;
    /**
     * False unless the three-argument constructor sets it.
     */
    private boolean addFlag;
    private String qnkey;

    public PicVO() {
    }

    public PicVO(String picurl, Bitmap bitmap) {
        this.picurl = picurl;
        this.bitmap = bitmap;
    }

    public PicVO(String picurl, Bitmap bitmap, boolean addFlag) {
        this.picurl = picurl;
        this.bitmap = bitmap;
        this.addFlag = addFlag;
    }

    public PicVO(String picurl, String qnkey) {
        this.picurl = picurl;
        this.qnkey = qnkey;
    }

    public String getPicurl() {
        return picurl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isAddFlag() {
        return addFlag;
    }

    public String getQnkey() {
        return qnkey;
    }
}
