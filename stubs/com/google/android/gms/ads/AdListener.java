// Stand-in for the ad service's AdListener: empty ad-event callbacks to
// override. The stand-in InterstitialAd never loads, so none of them is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad has loaded (callers show it here). */
    public void onAdLoaded() {
    }

    /** Loading failed with the error code. */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** Another ad event, unused by the stand-in. */
    public void c() {
    }
}
