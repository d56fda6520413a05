// Stand-in for the AppLovin MAX SDK's com.applovin.mediation.MaxReward (the ad service is not
// rebuilt here).
package com.applovin.mediation;

/**
 * The reward that a rewarded ad grants; the app reads nothing from it.
 */
public class MaxReward {
}
