/*
 * "Rate now" dialog handler: it stores that the user has rated, then opens the app's store page
 * through a market: URI.
 */
package app.common.support;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

/** "Rate now": opens the app's store page and remembers that the user rated. */
public class RateNowListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public RateNowListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // commit() writes synchronously, so "rated_already" is 1 before the store opens; this is
        // stored as an int, and readers must use getInt.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("rated_already", 1).commit();
        // The package name is read at run time, so the link follows the installed application id.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
