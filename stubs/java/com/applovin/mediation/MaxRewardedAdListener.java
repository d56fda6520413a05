// Stand-in for the AppLovin MAX SDK's com.applovin.mediation.MaxRewardedAdListener (the ad service
// is not rebuilt here).
package com.applovin.mediation;

/**
 * Events of a rewarded ad.
 */
public interface MaxRewardedAdListener extends MaxAdListener {
    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);

    void onUserRewarded(MaxAd ad, MaxReward reward);
}
