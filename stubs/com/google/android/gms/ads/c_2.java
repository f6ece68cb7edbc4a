// Stand-in for the ad service's AdRequest (obfuscated name c_2) and its builder c_2.a_2: carries
// nothing, since no ad is ever loaded.
package com.google.android.gms.ads;

public final class c_2 {

    private c_2() {
    }

    public static final class a_2 {

        public c_2 a() {
            return new c_2();
        }
    }
}
