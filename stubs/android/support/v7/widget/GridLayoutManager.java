// Stand-in for the support library's GridLayoutManager: a vertical list with spanCount items a row.
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class GridLayoutManager extends LinearLayoutManager {

    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context, LinearLayout.VERTICAL, false);
        this.spanCount = spanCount;
    }

    @Override
    int itemsPerRow() {
        // A span count below 1 gives one item per row, whereas the library throws
        // IllegalArgumentException.
        return Math.max(1, spanCount);
    }
}
