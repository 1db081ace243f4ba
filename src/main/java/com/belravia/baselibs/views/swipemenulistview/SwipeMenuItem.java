/*
 * Describes one swipe-menu button: background, width, title, and the title's size and colour,
 * which the list reads when it builds the popup.
 */
package com.belravia.baselibs.views.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.belravia.baselibs.utils.BitmapUtils;

/**
 * 侧滑菜单中的一个按钮
 */
public class SwipeMenuItem {

    private Context context;
    private Drawable background;
    /**
     * 0 by default, which makes the list use 90dp.
     */
    private int width;
    private String title;
    /**
     * Defaults are 15sp white text.
     */
    private int titleSize = 15;
    private int titleColor = Color.WHITE;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /**
     * A drawable or colour resource id.
     */
    public void setBackground(int resId) {
        // Resolved when this is called, with the context given to the constructor.
        this.background = BitmapUtils.getDrawable(context, resId);
    }

    public Drawable getBackground() {
        return background;
    }

    /**
     * Width in px.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Text size in sp.
     */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleColor() {
        return titleColor;
    }
}
