// Stand-in for the StartApp ad SDK: no ad network here, so it has no ad to show.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {

    static String developerId;
    static String applicationId;

    public static void init(Context context, String devId, String appId) {
        developerId = devId;
        applicationId = appId;
    }

    /** The back-press ad: with no fill there is nothing to show, and the caller goes on. */
    public static void onBackPressed() {
    }
}
