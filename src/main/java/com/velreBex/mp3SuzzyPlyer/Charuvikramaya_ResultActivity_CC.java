/*
 * Shows search results for the "query" extra in a list filled by SearchResultsLoader, with a
 * banner ad below. onCreate decides from shared preferences whether cloud results are enabled,
 * hands the list and query to the loader, and passes the same loader to the item click listener.
 * The lifecycle methods pause, resume and destroy whichever ad views are set.
 */
package com.velreBex.mp3SuzzyPlyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.core.config.AdConfig;
import app.common.support.GmsBannerAdListener;
import app.common.support.ResultItemClickListener;
import app.common.support.SearchResultsLoader;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class Charuvikramaya_ResultActivity_CC extends AppCompatActivity {

    public RelativeLayout spareAdContainer;
    public com.google.android.gms.ads.AdView adMobView;
    public RelativeLayout facebookAdContainer;
    public AdView facebookBannerView;
    public ListView resultsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charuvikramaya_activityresults);
        setSupportActionBar(findViewById(R.id.toolbar));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        View contentFrame = findViewById(R.id.contentresult);
        this.resultsList = contentFrame.findViewById(R.id.listview_result);

        // The launching intent must carry extras; without them getExtras() returns null and this
        // line throws.
        String query = getIntent().getExtras().getString("query");
        setTitle("Search: " + query);

        SearchResultsLoader loader = new SearchResultsLoader();
        // Clears any earlier adapter before the loader fills the list.
        this.resultsList.setAdapter(null);
        Context context = getApplicationContext();
        SharedPreferences mainPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean fmdAutomatic = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("fmd_alreadyenabled", false);
        Boolean fmdForceDisable = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("fmd_ForceDisable", false);
        // Cloud is forced on when fmd_alreadyenabled is true and fmd_ForceDisable is false; in
        // every other case thirdy_cloudenabled decides, defaulting to false. With both fmd flags
        // true, for example, thirdy_cloudenabled decides.
        boolean is_cloud_enabled = true;
        if (fmdAutomatic && !fmdForceDisable) {
            is_cloud_enabled = true;
        } else {
            is_cloud_enabled = mainPreferences.getBoolean("thirdy_cloudenabled", false);
        }
        loader.load(this, this.resultsList, query, false, is_cloud_enabled);
        // The click listener gets the same loader instance that filled the list.
        this.resultsList.setOnItemClickListener(new ResultItemClickListener(this, loader));
        facebookAdContainer = findViewById(R.id.adViewbh);
        // A new banner is created on each open and destroyed in onDestroy.
        facebookBannerView = new AdView(getApplicationContext(), AdConfig.facebookBannerId, AdSize.BANNER_HEIGHT_50);
        facebookAdContainer.addView(facebookBannerView);
        facebookBannerView.loadAd();
        facebookBannerView.setAdListener(new GmsBannerAdListener(this));
    }

    /**
     * Called before the activity is destroyed.
     */
    public void onDestroy() {
        if (this.adMobView != null) {
            this.adMobView.destroy();
        }
        if (facebookBannerView != null) {
            facebookBannerView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Called when the activity is paused by the system.
     */
    public void onPause() {
        if (this.adMobView != null) {
            this.adMobView.pause();
        }
        super.onPause();
    }

    /**
     * Called when the activity is resumed.
     */
    public void onResume() {
        super.onResume();
        if (this.adMobView != null) {
            this.adMobView.resume();
        }
    }

    /**
     * super.onBackPressed() is not called, so this method by itself does not close the screen.
     */
    public void onBackPressed() {
        AdManager.handleBackPressed();
    }
}
