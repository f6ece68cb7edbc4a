// Stand-in for the support library's ViewPager: a FrameLayout that shows only the current page of
// its adapter (no swiping), destroying the page it leaves through the adapter; setCurrentItem
// keeps the item within the adapter's range.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {

    private PagerAdapter adapter;
    private int currentItem;
    private Object currentPage;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        destroyCurrentPage();
        this.adapter = adapter;
        currentItem = 0;
        showCurrentPage();
    }

    public void setCurrentItem(int item) {
        int count = adapter == null ? 0 : adapter.getCount();
        destroyCurrentPage();
        // With no adapter or no pages, the item becomes 0 here; the library's ViewPager ignores
        // the call and keeps its item.
        currentItem = Math.max(0, Math.min(item, count - 1));
        showCurrentPage();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private void destroyCurrentPage() {
        if (currentPage != null) {
            adapter.destroyItem(this, currentItem, currentPage);
            currentPage = null;
        }
    }

    private void showCurrentPage() {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // Only the current page is made; the library also makes its neighbours, one on each side
        // by default.
        currentPage = adapter.instantiateItem(this, currentItem);
        adapter.finishUpdate(this);
    }
}
