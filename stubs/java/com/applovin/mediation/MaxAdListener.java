// Stand-in for the AppLovin MAX SDK's com.applovin.mediation.MaxAdListener (the ad service is not
// rebuilt here).
package com.applovin.mediation;

/**
 * Load and display events of one ad unit.
 */
public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdDisplayFailed(MaxAd ad, MaxError error);
}
