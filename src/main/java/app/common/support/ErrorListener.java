/*
 * Media-player error callback that shows a long "This track can't be played" toast on the player
 * screen whatever the error codes are, and reports the error as handled.
 */
package app.common.support;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.velreBex.mp3SuzzyPlyer.Charuvikramaya_PlayerActivity_CC;

/** Tells the user that the stream could not be played. */
public class ErrorListener implements MediaPlayer.OnErrorListener {

    public final Charuvikramaya_PlayerActivity_CC activity;

    public ErrorListener(Charuvikramaya_PlayerActivity_CC activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Toast.makeText(activity, "This track can't be played", Toast.LENGTH_LONG).show();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call its
        // OnCompletionListener for this failure.
        return true;
    }
}
