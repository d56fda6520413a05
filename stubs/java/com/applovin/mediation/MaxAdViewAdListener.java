// Stand-in for the AppLovin MAX SDK's com.applovin.mediation.MaxAdViewAdListener (the ad service is
// not rebuilt here).
package com.applovin.mediation;

/**
 * Events of a banner view.
 */
public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
