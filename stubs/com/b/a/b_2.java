// Stand-in for Glide's request builder (obfuscated name b_2): a(model) sets what to load (an
// asset uri string or a drawable id), a(Key) a signature, a(ImageView) shows it in the view.
// Hands on to com.bumptech.glide.DrawableTypeRequest.
package com.b.a;

import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.Key;

public final class b_2 {

    private final DrawableTypeRequest<Object> request;

    b_2(DrawableTypeRequest<Object> request) {
        this.request = request;
    }

    public b_2 a(Key signature) {
        request.signature(signature);
        return this;
    }

    public b_2 a(Object model) {
        request.load(model);
        return this;
    }

    public void a(ImageView view) {
        request.into(view);
    }
}
