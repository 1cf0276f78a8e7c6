package com.velreBex.mp3SuzzyPlyer;

import com.startapp.sdk.adsbase.StartAppAd;

/** The back-press ad, from StartApp (initialized by the splash screen). */
public class AdManager {

    /** Shows StartApp's back-press ad, when it has one; finishes nothing. */
    public static void handleBackPressed() {
        StartAppAd.onBackPressed();
    }
}
