// Stand-in for the ad service's InterstitialAd. The ad service is not rebuilt:
// this interstitial never loads, so it never shows and never calls its listener.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit id. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Starts loading an ad; nothing ever loads. */
    public void loadAd(AdRequest request) {
    }

    /** Sets the listener. */
    public void setAdListener(AdListener listener) {
    }

    /** Shows the ad if loaded; it never is. */
    public void show() {
    }

    /**
     * Always false here; the library's returns true after a load succeeds, and its loadAd throws
     * IllegalStateException when no ad unit id is set.
     */
    public boolean isLoaded() {
        return false;
    }
}
