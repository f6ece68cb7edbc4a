// Stand-in for Universal Image Loader's ImageLoader (obfuscated name d_2): hands on to
// com.nostra13.universalimageloader.core.ImageLoader.
package com.c.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public final class d_2 {

    private static d_2 instance;

    private final ImageLoader loader = ImageLoader.getInstance();

    private d_2() {
    }

    /** The loader. */
    public static synchronized d_2 a() {
        if (instance == null) {
            instance = new d_2();
        }
        return instance;
    }

    /** Sets the loader up; later calls keep the first configuration. */
    public void a(e_2 configuration) {
        loader.init(configuration.configuration);
    }

    /** Shows the image at the uri in the view. */
    public void a(String uri, ImageView view, c_2 options, com.c.a.b.f.c_2 listener) {
        loader.displayImage(uri, view, options.options, listener);
    }
}
