/*
 * Wraps a caller's form view in a full-screen dimmed layer, with the form pinned to the bottom,
 * and adds or removes that layer in the activity's base content view. newInstance builds it,
 * showView and hideView attach and detach it, and a tap on the dimmed area calls hideView.
 */
package com.belravia.baselibs.views;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belravia.baselibs.pages.BaseActivity;

/**
 * 底部弹出的表单：把 content 放在半透明背景的底部，点背景关闭。
 * The content view's tag holds this instance, so the form's own buttons can close it.
 */
public class ButtomFromView extends FrameLayout {

    private BaseActivity activity;

    private ButtomFromView(View content, BaseActivity activity) {
        super(activity);
        this.activity = activity;
        // 0x80 alpha over black, about half transparent.
        setBackgroundColor(Color.parseColor("#80000000"));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideView();
            }
        });
        // Taps inside the form must not reach the background.
        content.setClickable(true);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        addView(content, params);
        content.setTag(this);
    }

    public static ButtomFromView newInstance(View content, BaseActivity activity) {
        return new ButtomFromView(content, activity);
    }

    public void showView() {
        // The getParent guards make repeated show or hide calls do nothing.
        if (getParent() == null) {
            activity.addViewIntoBaseContentView(this);
        }
    }

    public void hideView() {
        if (getParent() != null) {
            activity.removeViewIntoBaseContentView(this);
        }
    }
}
