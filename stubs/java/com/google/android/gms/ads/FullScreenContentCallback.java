// Stand-in for the Google Mobile Ads (AdMob) SDK's
// com.google.android.gms.ads.FullScreenContentCallback (not rebuilt here).
package com.google.android.gms.ads;

/**
 * Events of a full-screen ad while it is shown; override those needed.
 */
public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
