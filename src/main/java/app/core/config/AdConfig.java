/*
 * Static holder for remote-config values (ad ids, server address, update fields and interstitial
 * counters) that the splash screen fills and other screens read. Values stay unset until that
 * happens. An instance wraps a Context only to check connectivity before the config is fetched.
 */
package app.core.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The remote config's ad ids, server address and interstitial counters, filled by the splash
 * screen, and the network check it starts with.
 */
public class AdConfig {

    public static String proNumber;
    public static String osId;
    public static String fbAppId;
    public static String facebookBannerId;
    public static String facebookInterstitialId;
    public static String admobAppId;
    public static String admobBanner;
    public static String admobInterstitialId;
    public static String startAppId;
    public static String startAppDevId;
    public static String serverJsonUrl;
    /**
     * Compared with interstitialCounter; both are plain static ints, shared by every screen in the
     * process.
     */
    public static int interstitialThreshold;
    public static int interstitialCounter;
    public static String appUpdateUrl;
    public static String appCheckVersion;

    public Context context;

    public AdConfig(Context context) {
        this.context = context;
    }

    /**
     * Returns false when there is no active network at all (getActiveNetworkInfo gives null) or
     * when the active one is not connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
