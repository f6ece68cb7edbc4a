package com.tallarix.crop.backgroundchanger.imagecutter.eclass;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the app's interstitial and shows it once it has loaded.
 */
public class AdHelper {
    public InterstitialAd interstitialAd;

    public void showInterstitial() {
        // Does nothing until an ad is set and loaded, so it can be called at any time.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
