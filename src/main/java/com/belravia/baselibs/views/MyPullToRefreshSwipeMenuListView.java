/*
 * Abstract PullToRefreshSwipeMenuListView that only forwards two constructors and requires
 * subclasses to supply firstLoad.
 */
package com.belravia.baselibs.views;

import android.content.Context;
import android.util.AttributeSet;

import com.belravia.baselibs.views.refreshview.pulltorefreshswipemenulistviewsample.PullToRefreshSwipeMenuListView;

public abstract  class MyPullToRefreshSwipeMenuListView  extends PullToRefreshSwipeMenuListView{

    public MyPullToRefreshSwipeMenuListView(Context context) {
        super(context);
    }

    public MyPullToRefreshSwipeMenuListView(Context context, AttributeSet attrs,
                                          int defStyle) {
        super(context, attrs, defStyle);
    }

  /**
   * Subclasses define the initial load; nothing in this class calls it.
   */
  abstract public void firstLoad();
}
