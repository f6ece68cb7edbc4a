package com.tallarix.crop.backgroundchanger.imagecutter.eclass;

import com.google.android.gms.ads.h;

/**
 * Holds the app's interstitial and shows it once it has loaded.
 */
public class AdHelper {
    public h interstitialAd;

    public void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.a();
        }
    }
}
