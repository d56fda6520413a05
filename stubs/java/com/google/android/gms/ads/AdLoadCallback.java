// Stand-in for the Google Mobile Ads (AdMob) SDK's com.google.android.gms.ads.AdLoadCallback (not
// rebuilt here).
package com.google.android.gms.ads;

/**
 * Answers an ad load: the loaded ad, or the error.
 */
public abstract class AdLoadCallback<T> {

    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
