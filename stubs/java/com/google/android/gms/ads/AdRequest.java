// Stand-in for the Google Mobile Ads (AdMob) SDK's com.google.android.gms.ads.AdRequest (not
// rebuilt here).
package com.google.android.gms.ads;

/**
 * A request for an ad; the app sets nothing on it.
 */
public class AdRequest {

    private AdRequest() {
    }

    /**
     * Builds an AdRequest.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
