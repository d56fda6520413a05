// Stand-in for the AppLovin MAX SDK's com.applovin.sdk.AppLovinSdkConfiguration (the ad service is
// not rebuilt here).
package com.applovin.sdk;

/**
 * The configuration handed to SdkInitializationListener; the app reads nothing from it.
 */
public class AppLovinSdkConfiguration {
}
