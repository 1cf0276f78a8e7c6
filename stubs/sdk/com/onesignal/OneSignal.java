// Stand-in for the OneSignal push SDK: no push service here; init only keeps the ids it is given.
package com.onesignal;

import android.content.Context;

public final class OneSignal {

    static String googleProjectNumber;
    static String appId;

    public static void init(Context context, String projectNumber, String oneSignalAppId) {
        googleProjectNumber = projectNumber;
        appId = oneSignalAppId;
    }
}
