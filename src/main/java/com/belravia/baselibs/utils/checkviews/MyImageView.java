/*
 * ImageView that, on each setImageDrawable, reports through an optional ImageViewChange listener
 * whether a drawable is now set, so callers can show or hide related views by image state; the
 * last reported flag is kept in resourcevalue.
 */
package com.belravia.baselibs.utils.checkviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 这些自定义checkView的目的是监听resource改变回调数据状态，比如空数据头等！隐藏显示等 ,这样我们也不需要单独为了某种状态去监听开发了
 * <p/>
 * ImageView
 */

public class MyImageView extends ImageView {

    private boolean resourcevalue =false;

    public boolean isResourcevalue() {
        return  resourcevalue;
    }

    public void setResourcevalue(boolean resourcevalue) {
        this.resourcevalue = resourcevalue;
    }

    public interface ImageViewChange {
        void callBack(boolean hasData);
    }

    private ImageViewChange imageViewChange;

    public ImageViewChange getImageViewChange() {
        return imageViewChange;
    }

    public void setImageViewChange(ImageViewChange imageViewChange) {
        this.imageViewChange = imageViewChange;
    }

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The flag is only updated while a listener is registered; without one, resourcevalue
        // keeps its last value whatever drawable is set.
        if(imageViewChange!=null){
            resourcevalue =  drawable!=null ? true:false  ;
            imageViewChange.callBack(resourcevalue);
        }
    }
}
