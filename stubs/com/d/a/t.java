// Stand-in for Picasso's Picasso (obfuscated name t): hands on to com.squareup.picasso.Picasso.
package com.d.a;

import android.content.Context;

import com.squareup.picasso.Picasso;

public final class t {

    final Picasso picasso;

    private t(Picasso picasso) {
        this.picasso = picasso;
    }

    /** The loader. */
    public static t a(Context context) {
        return new t(Picasso.with(context));
    }
}
