// Stand-in for Universal Image Loader's SimpleImageLoadingListener (obfuscated name c_2): a
// loading listener with nothing to override.
package com.c.a.b.f;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public abstract class c_2 extends SimpleImageLoadingListener {
}
