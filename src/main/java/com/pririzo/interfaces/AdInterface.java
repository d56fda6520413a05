/*
 * Declares the ad operations the app can call: banners, interstitials, incentivized videos and
 * native ads. Most take a show scene string and the current activity, and the availability checks
 * let callers test an ad before showing it.
 */
package com.pririzo.interfaces;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Ad entry points. Shown, clicked and closed events come back through AdCallbackInterface.
 */
public interface AdInterface {

    void showBanner(boolean isTop, String showScene, Activity activity);

    void hideBanner(Activity activity);

    void showInterstitialAdForTag(String showScene, Activity activity);

    boolean isInterstitialAdAvailableForTag(String showScene, Activity activity);

    void showIncentivizedAdForTag(String showScene, Activity activity);

    boolean isIncentivizedAdAvailableForTag(String showScene, Activity activity);

    void showNativeAd(String showScene, int pixelY, Activity activity);

    boolean isNativeAdReady(Activity activity);

    void hideNativeAd(Activity activity);

    void setFrameLayout(FrameLayout frameLayout);

    void ShowAdDebugger();
}
