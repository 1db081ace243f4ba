/*
 * Stand-in for the Android support library's android.support.v4.view.PagerAdapter: the pages of a ViewPager
 * (see ViewPager here). The pager asks for the page count, has a page built (instantiateItem adds its view
 * to the pager and returns a key object) or destroyed (destroyItem removes it), and matches its child views
 * to those keys with isViewFromObject.
 */
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Adds the page at position to container and returns its key.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    /**
     * Removes the page with that key from container.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }
}
