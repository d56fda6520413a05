// Stand-in for the Google Mobile Ads (AdMob) SDK's com.google.android.gms.ads.LoadAdError (not
// rebuilt here).
package com.google.android.gms.ads;

/**
 * Why an ad failed to load.
 */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
