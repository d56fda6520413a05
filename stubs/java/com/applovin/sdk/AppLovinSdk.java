// Stand-in for the AppLovin MAX SDK's com.applovin.sdk.AppLovinSdk (the ad service is not rebuilt
// here): initialization, user id and the mediation debugger.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The AppLovin SDK, one per process. Initialization answers on the main looper.
 */
public class AppLovinSdk {
    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private String mediationProvider;
    private volatile String userIdentifier;

    /**
     * Answers once the SDK has started.
     */
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    public void initializeSdk(SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            System.out.println("[AppLovin] SDK initialized (mediation provider: " + mediationProvider + ")");
            listener.onSdkInitialized(new AppLovinSdkConfiguration());
        });
    }

    public void setUserIdentifier(String userIdentifier) {
        System.out.println("[AppLovin] user identifier set: " + userIdentifier);
        this.userIdentifier = userIdentifier;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void showMediationDebugger() {
        // Only prints; the real SDK opens the debugger screen.
        System.out.println("[AppLovin] mediation debugger shown");
    }
}
