/*
 * Robolectric tests for the player screen with a fake 60-second stream. They cover the time labels
 * and seek bar, the play and pause buttons, 5-second seeks clamped to the track, seek-bar drags,
 * error toasts, the interstitial threshold with the AdMob banner fallback, release on back or
 * destroy, and the hour-minute-second format. startPlayer and openPlayer are shared with
 * DownloadTest.
 */
package com.velreBex.mp3SuzzyPlyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.core.config.AdConfig;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Same host and path as the stub server's redirecting track link.
     */
    static final String URL = "http://127.0.0.1:8765/track/tracks/Rain%20Dance.mp3";
    /**
     * MediaInfo(60_000, 0) means a 60-second duration with no prepare delay;
     * failingStreamTellsTheUser adds an error to this same object.
     */
    ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(60_000, 0);

    @Before
    public void oneMinuteTrack() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> media);
        // AdConfig fields are static and outlive each test, so the counters are reset here;
        // threshold 3 and counter 0 keep the interstitial off unless a test raises the counter.
        AdConfig.interstitialCounter = 0;
        AdConfig.interstitialThreshold = 3;
    }

    static ActivityController<Charuvikramaya_PlayerActivity_CC> startPlayer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Charuvikramaya_PlayerActivity_CC.class)
                .putExtra("url", URL).putExtra("title", "Rain Dance");
        // setup() runs create, start and resume, so the stream is already preparing when the test
        // gets the activity.
        return Robolectric.buildActivity(Charuvikramaya_PlayerActivity_CC.class, intent).setup();
    }

    static Charuvikramaya_PlayerActivity_CC openPlayer() {
        return startPlayer().get();
    }

    static String text(Charuvikramaya_PlayerActivity_CC player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    static void play(Duration time) {
        // Advancing the main looper clock also moves ShadowMediaPlayer's playback position and
        // runs the progress updater.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void preparedStreamPlaysWithTimeLabelsAndSeekBar() {
        Charuvikramaya_PlayerActivity_CC player = openPlayer();
        play(Duration.ofMillis(1500));

        assertEquals("Rain Dance", text(player, R.id.now_playing_text));
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals("00:01:00", text(player, R.id.totalTime));
        // After 1500 ms, the label shows whole seconds only: 1500 ms becomes "00:00:01".
        assertEquals("00:00:01", text(player, R.id.currentTime));
        assertEquals(60_000, player.seekBar.getMax());
        // The progress loop lags the playback clock by one tick, so a 20 ms difference is allowed.
        assertEquals(player.mediaPlayer.getCurrentPosition(), player.seekBar.getProgress(), 20);
    }

    @Test
    public void controlsMoveThePlayerWithinTheTrack() {
        Charuvikramaya_PlayerActivity_CC player = openPlayer();
        play(Duration.ofMillis(100));

        player.pause(null);
        assertFalse(player.mediaPlayer.isPlaying());
        player.play(null);
        assertTrue(player.mediaPlayer.isPlaying());
        player.pause(null);

        // Forward adds 5 seconds and stops at the end: 20,000 becomes 25,000, and 58,000 + 5,000 =
        // 63,000 is clamped to 60,000.
        int[][] fromTo = {{20_000, 25_000}, {58_000, 60_000}};
        for (int[] seek : fromTo) {
            player.mediaPlayer.seekTo(seek[0]);
            play(Duration.ZERO);
            player.seekForward(null);
            play(Duration.ZERO);
            assertEquals(seek[1], player.mediaPlayer.getCurrentPosition());
        }
        player.seekBackward(null);
        play(Duration.ZERO);
        // Backward from 60,000 gives 55,000; from 3,000 it would be -2,000, which is clamped to 0.
        assertEquals(55_000, player.mediaPlayer.getCurrentPosition());
        player.mediaPlayer.seekTo(3_000);
        play(Duration.ZERO);
        player.seekBackward(null);
        play(Duration.ZERO);
        assertEquals(0, player.mediaPlayer.getCurrentPosition());

        SeekBar seekBar = player.seekBar;
        // Only a change with fromUser true seeks; the false call at 10,000 is ignored, so the
        // position stays 30,000.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30_000, true);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 10_000, false);
        play(Duration.ZERO);
        assertEquals(30_000, player.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void failingStreamTellsTheUser() {
        // At 500 ms the stream fails with MEDIA_ERROR_UNKNOWN and extra MEDIA_ERROR_IO, which
        // ErrorListener turns into a toast.
        media.scheduleErrorAtOffset(500, 1, -1004);
        openPlayer();
        play(Duration.ofMillis(1000));
        assertEquals("This track can't be played", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void interstitialPastThresholdShowsOverlayUntilAdMobAnswersAndBannerFallsBack() {
        // With the counter at 4, above the threshold of 3, opening the player raises it to 5 and
        // takes the interstitial path. In the test the Facebook banner fails, so the AdMob banner
        // ends up in adViewbh.
        AdConfig.interstitialCounter = 4;
        Charuvikramaya_PlayerActivity_CC player = openPlayer();
        assertNotNull(player.adMobView);
        assertSame(player.findViewById(R.id.adViewbh), player.adMobView.getParent());
        assertEquals(5, AdConfig.interstitialCounter);

        player.findViewById(R.id.buttonDownload).performClick();
        // The overlay covers the screen until the looper runs the ad callback, then it becomes
        // invisible.
        assertEquals(View.VISIBLE, player.progressOverlay.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, player.progressOverlay.getVisibility());
    }

    @Test
    public void backStopsReleasesAndCloses() {
        Charuvikramaya_PlayerActivity_CC player = openPlayer();
        play(Duration.ofMillis(100));
        player.onBackPressed();

        assertTrue(player.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.mediaPlayer).getState());
        // Back must remove the pending progress callback as well as release the player, or the
        // loop would keep touching a released MediaPlayer.
        assertFalse(player.handler.hasCallbacks(player.progressUpdater));
    }

    @Test
    public void closingWithoutBackReleasesThePlayer() {
        ActivityController<Charuvikramaya_PlayerActivity_CC> controller = startPlayer();
        Charuvikramaya_PlayerActivity_CC player = controller.get();
        play(Duration.ofMillis(100));
        // Destroying the activity without back must release the player as well; State.END means
        // release() was called.
        controller.pause().stop().destroy();

        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.mediaPlayer).getState());
        assertFalse(player.handler.hasCallbacks(player.progressUpdater));
    }

    @Test
    public void formatDurationIsZeroPaddedHoursMinutesSeconds() {
        // 999 ms is rounded down to 0 s. 3,725,000 ms is 3,725 s, which is 1 h 2 min 5 s.
        // 90,000,000 ms is 90,000 s, which is 25 h: hours do not wrap at 24.
        assertEquals("00:00:00", Charuvikramaya_PlayerActivity_CC.formatDuration(999));
        assertEquals("01:02:05", Charuvikramaya_PlayerActivity_CC.formatDuration(3_725_000));
        assertEquals("25:00:00", Charuvikramaya_PlayerActivity_CC.formatDuration(90_000_000));
    }
}
