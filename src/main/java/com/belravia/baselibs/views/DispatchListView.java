package com.belravia.baselibs.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 嵌在列表行里的 ListView：自己不处理触摸，交给所在的行，点到它也算点了这一行。
 * The row gives it a height that shows every item, so it never needs to scroll.
 */
public class DispatchListView extends ListView {

    public DispatchListView(Context context) {
        super(context);
    }

    public DispatchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }
}
