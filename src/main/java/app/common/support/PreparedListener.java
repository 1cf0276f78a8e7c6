package app.common.support;

import android.media.MediaPlayer;

import com.velreBex.mp3SuzzyPlyer.Charuvikramaya_PlayerActivity_CC;

/** Starts playback once the stream is prepared, and the player's progress loop with it. */
public class PreparedListener implements MediaPlayer.OnPreparedListener {

    public final Charuvikramaya_PlayerActivity_CC activity;

    public PreparedListener(Charuvikramaya_PlayerActivity_CC activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        activity.handler.post(activity.progressUpdater);
    }
}
