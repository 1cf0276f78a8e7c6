/*
 * Robolectric tests for the player's download button, run against a local stub server with a
 * 60-second fake track. They cover four cases: the storage permission request; a queued
 * DownloadManager request that follows the stub's redirect and lands under Download; a link
 * without a redirect, which fails with a toast; and the rate dialog that blocks downloads until
 * "Rate now" is chosen.
 */
package com.velreBex.mp3SuzzyPlyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StartApp.idleUntil;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Only the storage permission is requested or granted here; tests that should download grant
     * it up front.
     */
    static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    Charuvikramaya_PlayerActivity_CC player;
    ShadowDownloadManager downloads;

    @Before
    public void openPlayer() throws Exception {
        StubServer.start();
        // Every data source reports 60 seconds with no preparation delay, so the player prepares
        // right away.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        player = PlayerTest.openPlayer();
        // The shadow records each enqueued request, so tests count and inspect requests without
        // real downloads.
        downloads = shadowOf(player.downloadManager);
    }

    void tapDownload() {
        player.findViewById(R.id.buttonDownload).performClick();
        // Idling the main looper runs the click's posted work and any dialogs or toasts it
        // triggers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutPermissionTapAsksAndDownloadsNothing() {
        tapDownload();
        // Without the grant, the first requested permission must be storage, and nothing is
        // enqueued.
        assertEquals(STORAGE, shadowOf(player).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, downloads.getRequestCount());
    }

    @Test
    public void tapQueuesRedirectedFileUnderDownloadsAndTellsWhenDone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        tapDownload();
        assertEquals("Downloading..", ShadowToast.getTextOfLatestToast());
        // The request is enqueued only after the background redirect lookup, so the test polls for
        // up to 10 seconds.
        idleUntil(() -> downloads.getRequestCount() == 1, 10_000);

        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        // The player's link has the "track/" prefix, while the enqueued URI is the redirected
        // "tracks/Rain%20Dance.mp3", so the redirect target is what gets downloaded.
        assertEquals(StubServer.BASE + "tracks/Rain%20Dance.mp3", request.getUri().toString());
        assertEquals("Rain Dance.mp3", request.getTitle());
        assertTrue(request.getDestination().toString().endsWith("/Download/Rain Dance.mp3"));

        // The receiver answers any broadcast it gets, so sending this action is enough to check
        // the completion toast.
        player.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linkWithoutRedirectTellsTheDownloadFailed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Points the player straight at the file, which the stub serves without a redirect, so the
        // download flow reports failure and enqueues nothing.
        player.fileUrl = StubServer.BASE + "tracks/Rain%20Dance.mp3";
        tapDownload();
        idleUntil(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertEquals(0, downloads.getRequestCount());
    }

    @Test
    public void rateDialogComesFirstUntilRated() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Turns on the rate prompt; while "rated_already" is unset, every tap shows the dialog in
        // place of downloading.
        prefs.edit().putBoolean("thirdy_download_rate", true).commit();

        tapDownload();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate this app", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // The negative button is "Later": it only dismisses, so the next tap asks again.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        tapDownload();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(player).getNextStartedActivity();
        assertEquals("market://details?id=com.velreBex.mp3SuzzyPlyer", store.getDataString());
        assertEquals(1, prefs.getInt("rated_already", 0));
        // The "Rate now" tap itself downloads nothing; only the following tap does, once
        // "rated_already" is 1.
        assertEquals(0, downloads.getRequestCount());

        tapDownload();
        idleUntil(() -> downloads.getRequestCount() == 1, 10_000);
    }
}
