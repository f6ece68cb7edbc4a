// Stand-in for the support library's LinearLayoutManager: it only tells RecyclerView (this
// package's stand-in) how many items go in one row and in which order.
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager {

    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;

    private final int orientation;
    private final boolean reverse;

    public LinearLayoutManager(Context context, int orientation, boolean reverse) {
        this.orientation = orientation;
        this.reverse = reverse;
    }

    // A horizontal list puts every item in one row; a vertical one gives each item its own row.
    int itemsPerRow() {
        // Any orientation other than HORIZONTAL counts as vertical; the library throws
        // IllegalArgumentException for an invalid orientation.
        return orientation == HORIZONTAL ? Integer.MAX_VALUE : 1;
    }

    boolean isReversed() {
        return reverse;
    }
}
