/*
 * Robolectric tests for the splash screen, with its remote config served by the local stub server
 * through the "config_url" preference. They check four cases: a normal launch, which stores cloud
 * and ad settings and opens search; an empty cloud-id list; the offline dialog; and the forced
 * update dialog for a newer check version.
 */
package com.velreBex.mp3SuzzyPlyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StartApp.idleUntil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import app.core.config.AdConfig;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    Context app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void startStubServer() throws Exception {
        StubServer.start();
        // The splash screen reads this preference, so each test can point it at a different stub
        // config.
        prefs.edit().putString("config_url", StubServer.BASE + "remote-config.json").commit();
    }

    @Test
    public void launchStoresServerSettingsAndOpensSearch() throws Exception {
        Charuvikramaya_SplashActivity_CC splash =
                Robolectric.setupActivity(Charuvikramaya_SplashActivity_CC.class);
        // The splash finishes only after its background fetches, so the test polls isFinishing for
        // up to 20 seconds.
        idleUntil(splash::isFinishing, 20_000);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Charuvikramaya_MainActivity_CC.class.getName(), next.getComponent().getClassName());
        // Either of two ids is accepted, because the stored cloud id is taken from a list in
        // server.json with more than one entry.
        assertTrue(Arrays.asList("cloud-7", "cloud-9").contains(prefs.getString("thirdy_cloudid", null)));
        assertTrue(prefs.getBoolean("thirdy_cloudenabled", false));
        assertTrue(prefs.getBoolean("fmd_alreadyenabled", false));
        assertTrue(prefs.getBoolean("thirdy_enableAdmob", false));
        assertEquals("stub-facebook-interstitial", AdConfig.facebookInterstitialId);
        assertEquals(3, AdConfig.interstitialThreshold);
        // The server address comes from the remote config, which names the stub's server.json.
        assertEquals(StubServer.BASE + "server.json", AdConfig.serverJsonUrl);
    }

    @Test
    public void emptyCloudIdListStoresTheRestAndOpensSearch() throws Exception {
        // The regex matches from the first "[" to the next "]", so only the first JSON array in
        // server.json becomes empty.
        String server = StubServer.read("server.json").replaceFirst("\\[[^\\]]*\\]", "[]");
        // Points the config at the altered server file; both contexts are added to the running
        // stub before launch.
        String config = StubServer.read("remote-config.json").replace("server.json", "empty-cloud.json");
        StubServer.server.createContext("/empty-cloud.json",
                exchange -> StubServer.send(exchange, 200, server.getBytes(StandardCharsets.UTF_8)));
        StubServer.server.createContext("/empty-cloud-config.json",
                exchange -> StubServer.send(exchange, 200, config.getBytes(StandardCharsets.UTF_8)));
        prefs.edit().putString("config_url", StubServer.BASE + "empty-cloud-config.json").commit();
        Charuvikramaya_SplashActivity_CC splash =
                Robolectric.setupActivity(Charuvikramaya_SplashActivity_CC.class);
        idleUntil(splash::isFinishing, 20_000);

        // With no ids to choose from, no cloud id is stored, but the AdMob flag is still saved and
        // the launch completes.
        assertNull(prefs.getString("thirdy_cloudid", null));
        assertTrue(prefs.getBoolean("thirdy_enableAdmob", false));
    }

    @Test
    public void offlineShowsDialogAndOkCloses() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // A null active network makes AdConfig.isNetworkAvailable return false, so the offline
        // dialog shows without any fetch.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Charuvikramaya_SplashActivity_CC splash =
                Robolectric.setupActivity(Charuvikramaya_SplashActivity_CC.class);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Network Not Available!"));
        // The dialog's OK button finishes the splash screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newerCheckVersionShowsUpdateDialog() throws Exception {
        // Raising the check version from 1.0 to 2.5 makes the splash screen treat the installed
        // build as outdated.
        String config = StubServer.read("remote-config.json")
                .replace("\"Rudraya_app_chk_version\": \"1.0\"", "\"Rudraya_app_chk_version\": \"2.5\"");
        StubServer.server.createContext("/update-config.json",
                exchange -> StubServer.send(exchange, 200, config.getBytes(StandardCharsets.UTF_8)));
        prefs.edit().putString("config_url", StubServer.BASE + "update-config.json").commit();
        Charuvikramaya_SplashActivity_CC splash =
                Robolectric.setupActivity(Charuvikramaya_SplashActivity_CC.class);
        idleUntil(() -> splash.updateDialog != null, 20_000);

        assertTrue(splash.updateDialog.isShowing());
        // The dialog is not cancelable, so its button is the only way out.
        assertTrue(!shadowOf(splash.updateDialog).isCancelable());
        splash.updateDialog.findViewById(R.id.dialog_button_positive).performClick();
        // The positive button opens the store page for this package and finishes the splash
        // screen.
        Intent update = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("market://details?id=com.velreBex.mp3SuzzyPlyer", update.getDataString());
        assertTrue(splash.isFinishing());
    }
}
