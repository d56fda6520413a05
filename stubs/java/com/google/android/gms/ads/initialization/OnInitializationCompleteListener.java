// Stand-in for the Google Mobile Ads (AdMob) SDK's
// com.google.android.gms.ads.initialization.OnInitializationCompleteListener (not rebuilt here).
package com.google.android.gms.ads.initialization;

/**
 * Answers once MobileAds.initialize has finished.
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
