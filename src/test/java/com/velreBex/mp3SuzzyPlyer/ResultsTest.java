/*
 * Robolectric tests for the results screen. They search from the main screen against the stub
 * server, with a server address and cloud id set beforehand. They check the listed titles and how
 * cloud flags remove cloud tracks, the player intent built from a tapped row, the AdMob fallback
 * when the Facebook banner fails, and back versus up navigation.
 */
package com.velreBex.mp3SuzzyPlyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StartApp.idleUntil;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListAdapter;

import app.core.config.AdConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StartApp;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void serverConfig() throws Exception {
        StubServer.start();
        // Set directly because the splash screen does not run in these tests; SearchResultsLoader
        // resolves "search" against this address.
        AdConfig.serverJsonUrl = StubServer.BASE + "server.json";
        // A stored cloud id and "fmd_alreadyenabled" make the first search include cloud tracks.
        prefs.edit().putString("thirdy_cloudid", "cloud-9").putBoolean("fmd_alreadyenabled", true).commit();
    }

    /** Searches from the search screen and waits for the results screen's list. */
    Charuvikramaya_ResultActivity_CC search(String query) throws Exception {
        Charuvikramaya_MainActivity_CC main = Robolectric.setupActivity(Charuvikramaya_MainActivity_CC.class);
        ((EditText) main.findViewById(R.id.search_query)).setText(query);
        main.findViewById(R.id.search_button).performClick();
        Charuvikramaya_ResultActivity_CC results =
                (Charuvikramaya_ResultActivity_CC) StartApp.open(shadowOf(main).getNextStartedActivity());
        // The adapter is set only in onPostExecute, so a non-null adapter means the background
        // search has finished.
        idleUntil(() -> results.resultsList.getAdapter() != null, 10_000);
        return results;
    }

    static List<String> titles(ListAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are plain title strings, because the loader builds an ArrayAdapter of titles.
            titles.add((String) adapter.getItem(i));
        }
        return titles;
    }

    @Test
    public void searchListsMatchingTitlesWithCloudTracksOnlyWhenCloudIsOn() throws Exception {
        Charuvikramaya_ResultActivity_CC results = search("rain");
        // The results screen puts the query into its title.
        assertEquals("Search: rain", results.getTitle().toString());
        assertEquals(Arrays.asList("Morning Rain", "Rain Dance", "Rain on the Roof"),
                titles(results.resultsList.getAdapter()));

        // Forcing off and disabling cloud drops "Rain on the Roof", the cloud-only track, from the
        // same query.
        prefs.edit().putBoolean("fmd_ForceDisable", true).putBoolean("thirdy_cloudenabled", false).commit();
        assertEquals(Arrays.asList("Morning Rain", "Rain Dance"), titles(search("rain").resultsList.getAdapter()));
    }

    @Test
    public void tapOpensPlayerWithTrackExtras() throws Exception {
        Charuvikramaya_ResultActivity_CC results = search("dance");
        // Row 0 of the "dance" search is "Rain Dance"; the click listener reads the same index
        // from the loader's results.
        shadowOf(results.resultsList).performItemClick(0);
        Intent player = shadowOf(results).getNextStartedActivity();
        assertEquals(Charuvikramaya_PlayerActivity_CC.class.getName(), player.getComponent().getClassName());
        assertEquals("Rain Dance", player.getStringExtra("title"));
        assertEquals(StubServer.BASE + "track/tracks/Rain%20Dance.mp3", player.getStringExtra("url"));
        // The stub track has no image, so optString gives the empty string, not null.
        assertEquals("", player.getStringExtra("image"));
    }

    @Test
    public void facebookBannerErrorShowsAdMobBanner() throws Exception {
        // "zzz" matches nothing; the banner fallback still runs, because it depends on the
        // Facebook error and not on the results.
        Charuvikramaya_ResultActivity_CC results = search("zzz");
        assertEquals(0, results.resultsList.getAdapter().getCount());
        assertSame(results.findViewById(R.id.adViewbh), results.spareAdContainer);
        assertSame(results.spareAdContainer, results.adMobView.getParent());
    }

    @Test
    public void backStaysAndUpReturnsToSearch() throws Exception {
        Charuvikramaya_ResultActivity_CC results = search("rain");
        results.onBackPressed();
        // The back press leaves the results screen open.
        assertFalse(results.isFinishing());

        // The framework handles up (home as up, with the manifest's parent) by navigating to it.
        assertTrue(shadowOf(results).clickMenuItem(android.R.id.home));
        assertEquals(Charuvikramaya_MainActivity_CC.class.getName(),
                results.getParentActivityIntent().getComponent().getClassName());
    }
}
