/*
 * Plain settings object filled from an ad service's JSON config: on/off switches per ad format
 * plus the unit ids to request.
 */
package com.pririzo.config;

/**
 * Settings of an ad service: which formats are on and their unit ids.
 */
public class BaseAdConfig {
    /**
     * Absent keys leave a switch false and an id null.
     */
    private boolean debug;
    private boolean openBannerAd;
    private boolean openInterstitialAd;
    private boolean openRewardAd;
    private boolean openNativeAd;
    /**
     * openSplashAd and splashAdId are not read by BaseAdService's isOpen* methods.
     */
    private boolean openSplashAd;
    /**
     * Native ads have a switch but no unit id field here.
     */
    private String bannerAdId;
    private String interstitialAdId;
    private String rewardAdId;
    private String splashAdId;

    public boolean isDebug() {
        return debug;
    }

    public boolean isOpenBannerAd() {
        return openBannerAd;
    }

    public boolean isOpenInterstitialAd() {
        return openInterstitialAd;
    }

    public boolean isOpenRewardAd() {
        return openRewardAd;
    }

    public boolean isOpenNativeAd() {
        return openNativeAd;
    }

    public boolean isOpenSplashAd() {
        return openSplashAd;
    }

    public String getBannerAdId() {
        return bannerAdId;
    }

    public String getInterstitialAdId() {
        return interstitialAdId;
    }

    public String getRewardAdId() {
        return rewardAdId;
    }

    public String getSplashAdId() {
        return splashAdId;
    }
}
