// Stand-in for Picasso's RequestCreator (obfuscated name x) for a drawable resource: c says a
// placeholder is allowed, e_3 / d_3 give the placeholder drawable / resource id. Hands on to
// com.squareup.picasso.RequestCreator.
package com.d.a;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

public final class x {

    public boolean c = true;
    public Drawable e_3;
    public int d_3;

    private final t loader;
    private final int resourceId;

    public x(t loader, int resourceId) {
        this.loader = loader;
        this.resourceId = resourceId;
    }

    /** Loads the resource into the view with the placeholder meanwhile; callback may be null. */
    public void a(ImageView view, Callback callback) {
        RequestCreator request = loader.picasso.load(resourceId);
        if (!c) {
            request.noPlaceholder();
        } else if (e_3 != null) {
            request.placeholder(e_3);
        } else if (d_3 != 0) {
            request.placeholder(d_3);
        }
        request.into(view, callback);
    }
}
