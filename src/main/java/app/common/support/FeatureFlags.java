package app.common.support;

/** Build-time switches. */
public class FeatureFlags {

    /**
     * Off: downloads go to Environment.DIRECTORY_DOWNLOADS. "/Download" is not a standard
     * directory, and DownloadManager refuses it from Android 10 on.
     */
    public static boolean useCustomDownloadDir = false;
}
