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
    private Adapter<?> adapter;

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

    public void setAdapter(Adapter<?> adapter) {
        this.adapter = adapter;
        showItems();
    }

    private void showItems() {
        // Every call rebuilds all rows with new holders; there is no notify method, so data
        // changes only show through setAdapter again.
        removeAllViews();
        if (layoutManager != null && adapter != null) {
            addRows(adapter);
        }
    }

    private <VH extends ViewHolder> void addRows(Adapter<VH> items) {
        int count = items.getItemCount();
        int perRow = layoutManager.itemsPerRow();
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            int position = layoutManager.isReversed() ? count - 1 - i : i;
            // viewType is always 0, and a holder is made for every item, not only the visible
            // ones.
            VH holder = items.onCreateViewHolder(this, 0);
            // The position is set before binding, so getAdapterPosition already works inside
            // onBindViewHolder.
            holder.position = position;
            items.onBindViewHolder(holder, position);
            // i counts slots, not positions, so a reversed list still fills rows from the top. For
            // example, 5 items with 2 per row give rows of 2, 2 and 1.
            if (i % perRow == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT));
            }
            row.addView(holder.itemView);
        }
    }

    /** Adapter: creates a holder, binds it to a position, counts the items. */
    public abstract static class Adapter<VH extends ViewHolder> {

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    /** Holder of one item view and its adapter position. */
    public static class ViewHolder {

        public final View itemView;
        /**
         * Stays -1 until the holder is bound, as the library's NO_POSITION.
         */
        int position = -1;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }
}
