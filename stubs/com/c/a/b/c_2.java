// Stand-in for Universal Image Loader's DisplayImageOptions (obfuscated name c_2) and its builder
// c_2.a_2: wraps com.nostra13.universalimageloader.core.DisplayImageOptions.
package com.c.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public final class c_2 {

    final DisplayImageOptions options;

    private c_2(DisplayImageOptions options) {
        this.options = options;
    }

    public static final class a_2 {

        /** Image shown while loading. */
        public int a;
        /** Image shown for an empty uri. */
        public int b;
        /** Image shown when loading fails. */
        public int c;
        /** Cache in memory. */
        public boolean h;
        /** Cache on disk. */
        public boolean i;

        public c_2 a() {
            return new c_2(new DisplayImageOptions.Builder()
                    .showImageOnLoading(a)
                    .showImageForEmptyUri(b)
                    .showImageOnFail(c)
                    .cacheInMemory(h)
                    .cacheOnDisk(i)
                    .build());
        }
    }
}
