// Stand-in for the AppLovin MAX SDK's com.applovin.sdk.AppLovinSdkSettings (the ad service is not
// rebuilt here).
package com.applovin.sdk;

/**
 * The SDK's settings; only verbose logging is set by the app.
 */
public class AppLovinSdkSettings {
    private boolean verboseLogging;

    public void setVerboseLogging(boolean verboseLogging) {
        // Never read here; the real SDK turns on verbose logs.
        this.verboseLogging = verboseLogging;
    }
}
