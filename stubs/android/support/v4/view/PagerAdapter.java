// Stand-in for the support library's PagerAdapter, as ViewPager (this package's stand-in) uses
// it.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    /** The number of pages. */
    public abstract int getCount();

    /** Whether the view is the page the object stands for. */
    public abstract boolean isViewFromObject(View view, Object object);

    /** Makes the page at the position, adds it to the container and returns it. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Removes the page for the position from the container; an adapter must override it. */
    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    /** Called once the container has been updated. */
    public void finishUpdate(View container) {
    }
}
