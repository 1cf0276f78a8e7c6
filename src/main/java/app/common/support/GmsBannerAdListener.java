/*
 * Facebook banner listener for the results screen, and the owner of the static AdMob helper that
 * the player screen's listener also calls. On a Facebook error it finds the spare container by id,
 * builds an AdMob banner inside it and stores both on the activity. The other callbacks are empty,
 * so a successful Facebook banner changes nothing here.
 */
package app.common.support;

import android.app.Activity;
import android.widget.RelativeLayout;

import app.core.config.AdConfig;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.velreBex.mp3SuzzyPlyer.Charuvikramaya_ResultActivity_CC;
import com.velreBex.mp3SuzzyPlyer.R;

/** The results screen's Facebook banner listener: on its error an AdMob banner takes its place. */
public class GmsBannerAdListener implements AdListener {

    public final Charuvikramaya_ResultActivity_CC activity;

    public GmsBannerAdListener(Charuvikramaya_ResultActivity_CC activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        activity.spareAdContainer = activity.findViewById(R.id.adViewbh);
        activity.adMobView = showAdMobBanner(activity, activity.spareAdContainer);
    }

    /** Puts an AdMob banner (AdConfig.admobBanner) into the container and loads it. */
    static AdView showAdMobBanner(Activity activity, RelativeLayout container) {
        // Size and unit id are set before loadAd, because AdMob needs both to make a request; the
        // id comes from remote config, so the banner is only usable after the splash screen has
        // filled AdConfig.
        AdView adMobView = new AdView(activity);
        adMobView.setAdSize(AdSize.BANNER);
        adMobView.setAdUnitId(AdConfig.admobBanner);
        // The view is attached before it loads, so the banner appears in the container's layout as
        // soon as an ad arrives.
        container.addView(adMobView);
        adMobView.loadAd(new AdRequest.Builder().build());
        return adMobView;
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
