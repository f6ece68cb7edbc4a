// Stand-in for the ad service's AdListener (obfuscated name a_2): empty ad-event callbacks to
// override. The stand-in interstitial (h) never loads, so none of them is ever called.
package com.google.android.gms.ads;

public abstract class a_2 {

    /** The ad has loaded (callers show it here). */
    public void a() {
    }

    /** Loading failed with the error code. */
    public void a(int errorCode) {
    }

    /** Another ad event, unused by the stand-in. */
    public void c() {
    }
}
