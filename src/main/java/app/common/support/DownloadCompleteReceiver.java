/*
 * Broadcast receiver that shows a short "Download complete" toast for every broadcast it receives,
 * without reading the intent; the player's download task handed to the constructor is kept in a
 * public field.
 */
package app.common.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.velreBex.mp3SuzzyPlyer.Charuvikramaya_PlayerActivity_CC;

/** Tells the user that a queued download is done. */
public class DownloadCompleteReceiver extends BroadcastReceiver {

    public final Charuvikramaya_PlayerActivity_CC.DownloadTask task;

    public DownloadCompleteReceiver(Charuvikramaya_PlayerActivity_CC.DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "Download complete", Toast.LENGTH_SHORT).show();
    }
}
