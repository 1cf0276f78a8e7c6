/*
 * Dialog button handler that only dismisses the rate dialog, so the dialog appears again on a
 * later download tap.
 */
package app.common.support;

import android.app.Activity;
import android.content.DialogInterface;

/** "Later": closes the rate dialog. */
public class RateLaterListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public RateLaterListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing is written to preferences, so the rate prompt stays active.
        dialog.dismiss();
    }
}
