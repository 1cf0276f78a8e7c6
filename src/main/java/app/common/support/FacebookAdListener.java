/*
 * Facebook banner listener for the player screen: when the Facebook banner fails, it puts an AdMob
 * banner into the activity's spare container and stores both on the activity; the other three
 * callbacks do nothing.
 */
package app.common.support;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.velreBex.mp3SuzzyPlyer.Charuvikramaya_PlayerActivity_CC;
import com.velreBex.mp3SuzzyPlyer.R;

/** The player's Facebook banner listener: on its error an AdMob banner takes its place. */
public class FacebookAdListener implements AdListener {

    public final Charuvikramaya_PlayerActivity_CC activity;

    public FacebookAdListener(Charuvikramaya_PlayerActivity_CC activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // The container is stored on the activity before the banner is built, so the activity's
        // fields point at the same view the banner is added to.
        activity.spareAdContainer = activity.findViewById(R.id.adViewbh);
        // Shares the results screen's static helper, which can be reached here because both
        // classes are in the same package.
        activity.adMobView = GmsBannerAdListener.showAdMobBanner(activity,
                activity.spareAdContainer);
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
