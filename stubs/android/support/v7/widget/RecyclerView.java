// Stand-in for the support library's RecyclerView: a vertical LinearLayout that, once it has both
// a layout manager and an adapter, creates and binds a holder for every item at once and shows the
// item views in horizontal LinearLayout rows (no recycling, no scrolling of its own).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {

    private LinearLayoutManager layoutManager;
    private a_2<?> adapter;

    public RecyclerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // Every item is laid out at once, so there is nothing to tune.
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        showItems();
    }

    public void setAdapter(a_2<?> adapter) {
        this.adapter = adapter;
        showItems();
    }

    private void showItems() {
        removeAllViews();
        if (layoutManager != null && adapter != null) {
            addRows(adapter);
        }
    }

    private <VH extends t> void addRows(a_2<VH> items) {
        int count = items.a();
        int perRow = layoutManager.itemsPerRow();
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            int position = layoutManager.isReversed() ? count - 1 - i : i;
            VH holder = items.a(this);
            holder.position = position;
            items.a(holder, position);
            if (i % perRow == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT));
            }
            row.addView(holder.itemView);
        }
    }

    /** Adapter: a(parent) creates a holder, a(holder, position) binds it, a() counts the items. */
    public abstract static class a_2<VH extends t> {

        public abstract VH a(ViewGroup parent);

        public abstract void a(VH holder, int position);

        public abstract int a();
    }

    /** Holder of one item view; {@code d()} is its adapter position. */
    public static class t {

        public final View itemView;
        int position = -1;

        public t(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int d() {
            return position;
        }
    }
}
