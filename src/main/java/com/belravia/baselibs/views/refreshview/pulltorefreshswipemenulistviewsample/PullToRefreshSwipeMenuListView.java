/*
 * A ListView that handles pull-to-refresh, load-more and per-row swipe menus inside its own
 * dispatchTouchEvent; the header and rows are never moved, and the header only shows or hides a
 * line of text. ACTION_DOWN records the start point and whether the list is at its top. Moves
 * update the pull text or open a menu, and the release either starts a refresh or, after an upward
 * drag, a load-more. startRefresh calls onRefresh once and sets refreshing until stopRefresh,
 * while startLoadMore calls onLoadMore only from a normal footer, and the footer stays loading
 * until stopLoadMore. A leftward swipe fills a fresh SwipeMenu through the creator and shows it in
 * a PopupWindow over the row, and the list receives a cancel event.
 */
package com.belravia.baselibs.views.refreshview.pulltorefreshswipemenulistviewsample;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belravia.baselibs.R;
import com.belravia.baselibs.utils.DensityUtil;
import com.belravia.baselibs.views.swipemenulistview.SwipeMenu;
import com.belravia.baselibs.views.swipemenulistview.SwipeMenuCreator;
import com.belravia.baselibs.views.swipemenulistview.SwipeMenuItem;

import java.util.List;

/**
 * 下拉刷新、加载更多、侧滑菜单的 ListView。
 * Pulling down from the top (or the code) refreshes; the footer loads more when tapped or when a
 * drag upward reaches the end; a row dragged to the left shows its swipe menu over the row.
 */
public class PullToRefreshSwipeMenuListView extends ListView {

    public interface IXListViewListener {
        /**
         * Called once per refresh; refreshing stays true until stopRefresh, and until then neither
         * another refresh nor a load-more can start.
         */
        void onRefresh();

        /**
         * Called after the footer is set to STATE_LOADING; stopLoadMore, or setting another footer
         * state, lets the next load start.
         */
        void onLoadMore();
    }

    public interface OnMenuItemClickListener {
        /**
         * position is the data position, with header rows not counted, and index is the item's
         * place in the menu's item list.
         */
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        /**
         * Called as the menu popup opens, and onSwipeEnd when it is dismissed, both with the data
         * position.
         */
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private IXListViewListener xListViewListener;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;

    private TextView headerTextView;
    private FooterView mFooterView;
    /**
     * Both features start off, so neither gesture does anything until it is enabled.
     */
    private boolean pullRefreshEnable = false;
    private boolean pullLoadEnable = false;
    /**
     * True from startRefresh until stopRefresh; while set it also blocks load-more and the pull
     * text.
     */
    private boolean refreshing = false;

    private int touchSlop;
    /**
     * Downward drag in px beyond which a release refreshes.
     */
    private int pullDistance;
    /**
     * Leftward drag in px needed to open a row menu.
     */
    private int swipeDistance;
    private float downX;
    private float downY;
    /**
     * Only a gesture that starts with the list at its top can refresh.
     */
    private boolean downAtTop;
    /**
     * List position under the finger at down, header rows included; may be INVALID_POSITION.
     */
    private int downPosition;
    /**
     * Set by a release that moved up past the slop, so the scroll listener can load more once a
     * fling comes to rest on the footer.
     */
    private boolean dragUp;
    // Set when this gesture opened a menu; the rest of the gesture is kept from the list.
    private boolean menuGesture;
    /**
     * The open menu popup, or null; showMenu dismisses any old one first, so at most one is open.
     */
    private PopupWindow menuWindow;

    public PullToRefreshSwipeMenuListView(Context context) {
        super(context);
        // Every constructor runs init, so the header and footer exist before any setter here can
        // touch them.
        init(context);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Thresholds are converted from dp to px once, for this screen's density.
        pullDistance = DensityUtil.dip2px(context, 60);
        swipeDistance = DensityUtil.dip2px(context, 40);

        // The header and footer stay in the list; hiding their text collapses them to no height.
        LinearLayout headerView = new LinearLayout(context);
        headerTextView = createStateText(context);
        headerTextView.setVisibility(View.GONE);
        headerView.addView(headerTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Not selectable, and it takes list position 0, which is why showMenu subtracts
        // getHeaderViewsCount.
        addHeaderView(headerView, null, false);

        mFooterView = new FooterView(context);
        // Tapping the footer is the other trigger; it goes through the same checks in
        // startLoadMore.
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);

        // A later setOnScrollListener call on this list replaces this listener, and with it the
        // load-more triggered when a fling comes to rest.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // After a fling upward comes to rest on the footer.
                if (scrollState == SCROLL_STATE_IDLE && dragUp && isFooterVisible()) {
                    startLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private static TextView createStateText(Context context) {
        // Shared look for the header and footer text: centred 14sp, with 12dp of padding above and
        // below.
        TextView textView = new TextView(context);
        int padding = DensityUtil.dip2px(context, 12);
        textView.setPadding(0, padding, 0, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(context.getResources().getColor(R.color.default_second_text_color, context.getTheme()));
        return textView;
    }

    public void setPullRefreshEnable(boolean enable) {
        this.pullRefreshEnable = enable;
        // A refresh already running keeps its loading text until stopRefresh.
        if (!enable && !refreshing) {
            headerTextView.setVisibility(View.GONE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        this.pullLoadEnable = enable;
        // Only shows or hides the footer text; the footer's state is left as it is.
        mFooterView.show(enable);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.xListViewListener = listener;
    }

    /**
     * Lets callers set STATE_NO_MORE when the last page has arrived.
     */
    public FooterView getmFooterView() {
        return mFooterView;
    }

    /**
     * Ends the refresh. A finished refresh starts paging again, so a "no more" footer goes back to
     * normal; callers set state 3 after this when the first page is also the last.
     */
    public void stopRefresh() {
        refreshing = false;
        headerTextView.setVisibility(View.GONE);
        if (mFooterView.getState() == FooterView.STATE_NO_MORE) {
            mFooterView.setState(FooterView.STATE_NORMAL);
        }
    }

    public void stopLoadMore() {
        // Only a loading footer is reset; a no-more footer keeps blocking load-more.
        if (mFooterView.getState() == FooterView.STATE_LOADING) {
            mFooterView.setState(FooterView.STATE_NORMAL);
        }
    }

    private void startRefresh() {
        if (!pullRefreshEnable || refreshing || xListViewListener == null) {
            // Hiding here clears a "release" text left by the drag when no refresh can start.
            headerTextView.setVisibility(View.GONE);
            return;
        }
        refreshing = true;
        headerTextView.setText(R.string.refresh_list_header_loading);
        headerTextView.setVisibility(View.VISIBLE);
        xListViewListener.onRefresh();
    }

    private void startLoadMore() {
        // Cleared first, so one upward drag leads to at most one attempt, whether from the release
        // or from the fling coming to rest.
        dragUp = false;
        if (!pullLoadEnable || refreshing || xListViewListener == null
                || mFooterView.getState() != FooterView.STATE_NORMAL) {
            return;
        }
        mFooterView.setState(FooterView.STATE_LOADING);
        xListViewListener.onLoadMore();
    }

    private boolean isFooterVisible() {
        // getCount includes the header and footer, so the last position is the footer: with 1
        // header, 10 rows and 1 footer the count is 12, and the footer is visible once position 11
        // is.
        return getLastVisiblePosition() >= getCount() - 1;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Deltas are taken from the last down point before the switch; on ACTION_DOWN they are
        // stale and unused.
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // At top means position 0 is shown with its top not above the padding; an empty
                // list counts as at top.
                downAtTop = getFirstVisiblePosition() == 0
                        && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
                downPosition = pointToPosition((int) downX, (int) downY);
                dragUp = false;
                menuGesture = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a menu is open, the rest of the gesture is consumed so the list does not
                // scroll under it.
                if (menuGesture) {
                    return true;
                }
                // Leftward past swipeDistance and at least twice as horizontal as vertical: with
                // swipeDistance 80, dx -100 and dy 30 open the menu (100 > 80, 100 > 60), but dy
                // 60 does not (100 < 120).
                if (menuCreator != null && -dx > swipeDistance && Math.abs(dx) > 2 * Math.abs(dy)
                        && showMenu(downPosition)) {
                    menuGesture = true;
                    // The list gets a cancel instead of this move, so it drops its pressed row and
                    // scroll tracking.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                // Only the text changes: with pullDistance 120 and a slop below 50, a drag of dy
                // 50 shows the pull text and dy 150 shows the release text.
                if (pullRefreshEnable && !refreshing && downAtTop && dy > touchSlop) {
                    headerTextView.setText(dy > pullDistance ? R.string.refresh_list_header_release : R.string.refresh_list_header_pull);
                    headerTextView.setVisibility(View.VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (menuGesture) {
                    menuGesture = false;
                    return true;
                }
                if (pullRefreshEnable && !refreshing && downAtTop && dy > touchSlop) {
                    // A release beyond pullDistance refreshes; a release between the slop and
                    // pullDistance just hides the text.
                    if (dy > pullDistance) {
                        startRefresh();
                    } else {
                        headerTextView.setVisibility(View.GONE);
                    }
                }
                // A short list cannot fling, so the footer is checked here as well as in the
                // scroll listener.
                if (-dy > touchSlop) {
                    dragUp = true;
                    // A short list does not scroll, so the footer may already be in view.
                    if (isFooterVisible()) {
                        startLoadMore();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (menuGesture) {
                    menuGesture = false;
                    return true;
                }
                // A running refresh keeps its loading text; otherwise a cancelled pull clears it.
                if (!refreshing) {
                    headerTextView.setVisibility(View.GONE);
                }
                break;
        }
        // Down, ordinary moves and releases all reach ListView, so scrolling and clicks keep
        // working.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Shows the swipe menu of the row at listPosition over the row's right end. Returns false for
     * the header, the footer or an empty menu.
     */
    private boolean showMenu(int listPosition) {
        // List position to data position: with 1 header, list position 3 is data row 2; the range
        // check rejects the header, the footer and invalid points.
        int dataPosition = listPosition - getHeaderViewsCount();
        if (listPosition == INVALID_POSITION || dataPosition < 0
                || dataPosition >= getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
            return false;
        }
        // Child index is relative to the first visible position; null when the row is not laid
        // out.
        final View row = getChildAt(listPosition - getFirstVisiblePosition());
        if (row == null) {
            return false;
        }
        // A fresh menu for each swipe; the creator is not told which row it is filling.
        final SwipeMenu menu = new SwipeMenu(getContext());
        menuCreator.create(menu);
        List<SwipeMenuItem> items = menu.getMenuItems();
        if (items.isEmpty()) {
            return false;
        }
        if (menuWindow != null) {
            // Closing the old popup runs its dismiss listener, so its onSwipeEnd comes before this
            // row's onSwipeStart.
            menuWindow.dismiss();
        }
        final int position = dataPosition;
        LinearLayout menuView = new LinearLayout(getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        int totalWidth = 0;
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            // A width of 0 or less falls back to 90dp.
            int width = item.getWidth() > 0 ? item.getWidth() : DensityUtil.dip2px(getContext(), 90);
            totalWidth += width;
            TextView itemView = new TextView(getContext());
            itemView.setGravity(Gravity.CENTER);
            itemView.setText(item.getTitle());
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            itemView.setTextColor(item.getTitleColor());
            itemView.setBackground(item.getBackground());
            final int index = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuWindow != null) {
                        menuWindow.dismiss();
                    }
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.onMenuItemClick(position, menu, index);
                    }
                }
            });
            menuView.addView(itemView, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Width is the sum of the item widths and height is the row's; focusable, so the popup
        // takes touches.
        final PopupWindow popupWindow = new PopupWindow(menuView, totalWidth, row.getHeight(), true);
        popupWindow.setOutsideTouchable(true);
        // A background with outside-touchable set lets a tap outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the field only if it still points to this popup, so closing an older
                // popup never drops a newer one.
                if (menuWindow == popupWindow) {
                    menuWindow = null;
                }
                if (onSwipeListener != null) {
                    onSwipeListener.onSwipeEnd(position);
                }
            }
        });
        menuWindow = popupWindow;
        if (onSwipeListener != null) {
            onSwipeListener.onSwipeStart(position);
        }
        // The drop-down would sit below the row; -height moves it up onto the row and the x offset
        // lines up its right end: a 1080px-wide row with items totalling 360px gets the popup at x
        // 720.
        popupWindow.showAsDropDown(row, row.getWidth() - totalWidth, -row.getHeight());
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Closes the popup along with the list, so it does not outlive the list's window.
        if (menuWindow != null) {
            menuWindow.dismiss();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 加载更多的底部视图。State 0 normal, 2 loading, 3 no more data.
     */
    public static class FooterView extends LinearLayout {

        /**
         * There is no state 1; startLoadMore proceeds only from STATE_NORMAL.
         */
        public static final int STATE_NORMAL = 0;
        public static final int STATE_LOADING = 2;
        public static final int STATE_NO_MORE = 3;

        private TextView textView;
        private int state = STATE_NORMAL;

        public FooterView(Context context) {
            super(context);
            textView = createStateText(context);
            addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textView.setVisibility(View.GONE);
            // Sets the normal text even though it stays hidden until show(true).
            setState(STATE_NORMAL);
        }

        public void setState(int state) {
            // Any value other than 2 or 3 shows the normal text, but getState still returns that
            // value.
            this.state = state;
            if (state == STATE_LOADING) {
                textView.setText(R.string.refresh_list_footer_loading);
            } else if (state == STATE_NO_MORE) {
                textView.setText(R.string.refresh_list_footer_no_more);
            } else {
                textView.setText(R.string.refresh_list_footer_normal);
            }
        }

        public int getState() {
            return state;
        }

        void show(boolean show) {
            // The footer view itself stays in the list; hiding its text collapses it.
            textView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
