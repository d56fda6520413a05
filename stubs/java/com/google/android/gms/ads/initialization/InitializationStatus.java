// Stand-in for the Google Mobile Ads (AdMob) SDK's
// com.google.android.gms.ads.initialization.InitializationStatus (not rebuilt here).
package com.google.android.gms.ads.initialization;

/**
 * The outcome of MobileAds.initialize; the app reads nothing from it.
 */
public class InitializationStatus {
}
