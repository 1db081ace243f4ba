/*
 * Stand-in for the Android support library's android.support.v4.view.ViewPager (the support-v4 r7 jar that
 * Maven serves has no addOnPageChangeListener): shows one page of its PagerAdapter at a time, each page as
 * large as the pager. The current page and its neighbours are built through the adapter (the library's
 * default offscreen limit of 1), pages further away are destroyed. A horizontal drag moves the pages and,
 * past a third of the width, turns to the next or previous one; setCurrentItem turns at once. Listeners
 * set by setOnPageChangeListener or added by addOnPageChangeListener hear onPageSelected when the current
 * page changes.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewPager extends ViewGroup {

    private PagerAdapter adapter;
    private int curItem;
    /** The pages built now: adapter position -> the object instantiateItem gave. */
    private final List<Object[]> items = new ArrayList<>();
    private OnPageChangeListener onPageChangeListener;
    private final List<OnPageChangeListener> listeners = new ArrayList<>();

    private final int touchSlop;
    private float downX;
    private float lastX;
    private boolean dragging;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            for (Object[] item : items) {
                this.adapter.destroyItem(this, (Integer) item[0], item[1]);
            }
            items.clear();
        }
        this.adapter = adapter;
        curItem = 0;
        scrollTo(0, 0);
        if (adapter != null) {
            populate();
        }
    }

    public int getCurrentItem() {
        return curItem;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != curItem;
        curItem = item;
        populate();
        scrollTo(curItem * getWidth(), 0);
        if (changed) {
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(item);
            }
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageSelected(item);
            }
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    /** Builds the pages from curItem - 1 to curItem + 1 and destroys the others. */
    private void populate() {
        int from = Math.max(0, curItem - 1);
        int to = Math.min(adapter.getCount() - 1, curItem + 1);
        for (Iterator<Object[]> it = items.iterator(); it.hasNext(); ) {
            Object[] item = it.next();
            int position = (Integer) item[0];
            if (position < from || position > to) {
                adapter.destroyItem(this, position, item[1]);
                it.remove();
            }
        }
        for (int position = from; position <= to; position++) {
            if (positionOf(position) == null) {
                items.add(new Object[]{position, adapter.instantiateItem(this, position)});
            }
        }
        requestLayout();
    }

    private Object[] positionOf(int position) {
        for (Object[] item : items) {
            if ((Integer) item[0] == position) {
                return item;
            }
        }
        return null;
    }

    /** The adapter position of a child page, or -1. */
    private int pageOf(View child) {
        for (Object[] item : items) {
            if (adapter.isViewFromObject(child, item[1])) {
                return (Integer) item[0];
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = pageOf(child);
            if (position >= 0) {
                int left = position * width + getPaddingLeft();
                child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            }
        }
        if (!dragging) {
            scrollTo(curItem * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            startDrag();
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag();
                }
                if (dragging) {
                    int width = getWidth();
                    int min = Math.max(0, curItem - 1) * width;
                    int max = Math.min(adapter.getCount() - 1, curItem + 1) * width;
                    int x = Math.max(min, Math.min(max, getScrollX() + (int) (lastX - ev.getX())));
                    scrollTo(x, 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float moved = downX - ev.getX();
                    int target = curItem;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(moved) > getWidth() / 3f) {
                        target = moved > 0 ? curItem + 1 : curItem - 1;
                    }
                    scrollTo(curItem * getWidth(), 0);
                    setCurrentItem(target);
                }
                return true;
            default:
                return true;
        }
    }

    private void startDrag() {
        dragging = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Hears page changes.
     */
    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    /**
     * An OnPageChangeListener that does nothing; override what you need.
     */
    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
        }
    }
}
