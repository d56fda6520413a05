// Stand-in for the AppLovin MAX SDK's com.applovin.mediation.MaxAd (the ad service is not rebuilt
// here).
package com.applovin.mediation;

/**
 * One loaded ad. No network pays for these ads, so the revenue is 0 and its precision undefined.
 */
public class MaxAd {
    private final String adUnitId;
    private final String networkPlacement;
    private final long requestLatencyMillis;

    public MaxAd(String adUnitId, String networkPlacement, long requestLatencyMillis) {
        this.adUnitId = adUnitId;
        this.networkPlacement = networkPlacement;
        this.requestLatencyMillis = requestLatencyMillis;
    }

    public String getNetworkName() {
        // Fixed here; the real SDK gives the network that filled it.
        return "AppLovin";
    }

    public String getNetworkPlacement() {
        return networkPlacement;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public double getRevenue() {
        return 0.0;
    }

    public String getRevenuePrecision() {
        return "undefined";
    }

    /**
     * Milliseconds from the load request to the ad being loaded.
     */
    public long getRequestLatencyMillis() {
        return requestLatencyMillis;
    }
}
