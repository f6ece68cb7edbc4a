/*
 * Supplies grid cells for a fixed array of drawable resource ids, so the count is the array
 * length. Each cell is inflated from a grid-item layout, and Picasso fills its image view, showing
 * a round placeholder until the image arrives. Items expose no data or ids of their own: getItem
 * gives null and getItemId gives 0.
 */
package com.tallarix.crop.backgroundchanger.imagecutter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

@SuppressWarnings("ALL")
public final class ArtGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Reassigned on every getView call, so it only refers to the holder of the most recently built
     * cell.
     */
    ViewHolder holder;
    private final Integer[] resourceIds;

    static final class ViewHolder {
        ImageView image;
    }

    public ArtGridAdapter(Context c, Integer[] drawableArray) {
        this.context = c;
        this.resourceIds = drawableArray;
    }

    public final int getCount() {
        return this.resourceIds.length;
    }

    public final Object getItem(int i) {
        return null;
    }

    public final long getItemId(int i) {
        return 0;
    }

    /**
     * Inflates a new row on each call rather than reusing convertView, and tags the row with its
     * holder.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.holder = new ViewHolder();
        View rowView = inflater.inflate(R.layout.edit_art_grid_item, null);
        this.holder.image = (ImageView) rowView.findViewById(R.id.img_theme);
        rowView.setTag(this.holder);
        Picasso loader = Picasso.with(this.context);
        int resourceId = resourceIds[position];
        RequestCreator request = loader.load(resourceId);
        // placeholder shown while the image loads
        request.placeholder(R.drawable.round_placeholder);
        request.into(this.holder.image, null);
        return rowView;
    }
}
