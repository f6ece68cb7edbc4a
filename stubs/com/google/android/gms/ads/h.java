// Stand-in for the ad service's InterstitialAd (obfuscated name h). The ad service is not rebuilt:
// this interstitial never loads, so it never shows and never calls its listener.
package com.google.android.gms.ads;

import android.content.Context;

public final class h {

    public h(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
    }

    /** Starts loading an ad; nothing ever loads. */
    public void a(c_2 request) {
    }

    /** Sets the listener. */
    public void a(a_2 listener) {
    }

    /** Shows the ad if loaded; it never is. */
    public void a() {
    }

    public boolean isLoaded() {
        return false;
    }
}
