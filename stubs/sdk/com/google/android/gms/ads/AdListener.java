// Stand-in for the Google Mobile Ads SDK: an ad's listener.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
