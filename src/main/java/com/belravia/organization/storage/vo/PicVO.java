/*
 * App-package subclass of the base library PicVO that adds no members. Each constructor passes its
 * arguments straight to the matching superclass constructor.
 */
package com.belravia.organization.storage.vo;

import android.graphics.Bitmap;

public class PicVO extends com.belravia.baselibs.vo.PicVO {

    public PicVO() {
    }

    public PicVO(String picurl, Bitmap bitmap) {
        super(picurl, bitmap);
    }

    public PicVO(String picurl, Bitmap bitmap, boolean addFlag) {
        super(picurl, bitmap, addFlag);
    }

    public PicVO(String picurl, String qnkey) {
        super(picurl, qnkey);
    }
}
