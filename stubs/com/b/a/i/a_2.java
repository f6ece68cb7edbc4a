// Stand-in for Glide's ApplicationVersionSignature (obfuscated name a_2): hands on to
// com.bumptech.glide.signature.ApplicationVersionSignature.
package com.b.a.i;

import android.content.Context;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.ApplicationVersionSignature;

public final class a_2 {

    private a_2() {
    }

    /** The signature of the application's installed version. */
    public static Key a(Context context) {
        return ApplicationVersionSignature.obtain(context);
    }
}
