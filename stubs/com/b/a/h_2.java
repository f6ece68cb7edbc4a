// Stand-in for Glide's RequestManager (obfuscated name h_2): field a is its context; a(Class)
// starts a request (b_2) for models of that class. Hands on to com.bumptech.glide.RequestManager.
package com.b.a;

import android.content.Context;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.RequestManager;

public final class h_2 {

    public final Context a;
    private final RequestManager manager;

    h_2(Context context, RequestManager manager) {
        this.a = context;
        this.manager = manager;
    }

    @SuppressWarnings("unchecked")
    public b_2 a(Class<?> modelClass) {
        return new b_2((DrawableTypeRequest<Object>) manager.from(modelClass));
    }
}
