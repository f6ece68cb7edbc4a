package com.tallarix.crop.backgroundchanger.imagecutter.eclass;

import android.net.Uri;

/**
 * Shared state between screens: the interstitial helper, the one-shot show-on-resume flag and the
 * last saved temporary image.
 */
public final class AdManager {
    /**
     * These static fields last as long as the process and start as null or false.
     */
    public static AdHelper adHelper;
    public static boolean showAdOnResume;
    public static boolean adChecked;
    public static Uri savedImageUri;
}
