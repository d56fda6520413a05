/*
 * initServiceConfig parses the service's JSON config into a BaseAdConfig, which the isOpen*
 * switches then read; setFrameLayout stores a container for subclasses. A subclass reports an ad
 * event by calling the matching callback on itself, and this class passes it on unchanged.
 */
package com.pririzo.baseservice;

import android.widget.FrameLayout;

import com.pririzo.config.BaseAdConfig;
import com.pririzo.config.ServiceConfig;
import com.pririzo.interfaces.AdInterface;
import com.pririzo.interfaces.callback.AdCallbackInterface;
import com.pririzo.notify.NotificationCenter;
import com.pririzo.util.GsonLoader;

import java.util.HashMap;

/**
 * Base for the ad services: reads the formats and unit ids from the service's config and hands
 * every ad callback to NotificationCenter.
 */
public abstract class BaseAdService extends BaseService implements AdInterface, AdCallbackInterface {

    /**
     * Null until initServiceConfig runs; each isOpen* method dereferences it, so they must not be
     * called before.
     */
    protected BaseAdConfig baseAdConfig;
    /**
     * Only stored here; nothing in this class reads it.
     */
    protected FrameLayout frameLayout;

    @Override
    public void initServiceConfig(ServiceConfig serviceConfig) {
        // A config with only openBannerAd set to true turns on banners and leaves the other
        // switches false. Each call replaces the previous config.
        baseAdConfig = GsonLoader.getInstance().fromJson(serviceConfig.getConfig(), BaseAdConfig.class);
    }

    public boolean isOpenBannerAd() {
        return baseAdConfig.isOpenBannerAd();
    }

    public boolean isOpenInterstitialAd() {
        return baseAdConfig.isOpenInterstitialAd();
    }

    public boolean isOpenRewardAd() {
        return baseAdConfig.isOpenRewardAd();
    }

    public boolean isOpenNativeAd() {
        return baseAdConfig.isOpenNativeAd();
    }

    @Override
    public void setFrameLayout(FrameLayout frameLayout) {
        this.frameLayout = frameLayout;
    }

    /**
     * The callbacks below add nothing: each passes its arguments to the NotificationCenter method
     * of the same name.
     */
    @Override
    public void onRewardedVideoWasCompleted() {
        NotificationCenter.getInstance().onRewardedVideoWasCompleted();
    }

    @Override
    public void onSplashWasClicked(String adId, HashMap<String, String> map) {
        NotificationCenter.getInstance().onSplashWasClicked(adId, map);
    }

    @Override
    public void onSplashWasShowed(String adId, HashMap<String, String> map) {
        NotificationCenter.getInstance().onSplashWasShowed(adId, map);
    }

    @Override
    public void onInterstitialWasClosed(String adId, HashMap<String, String> extras) {
        // Closed events carry the ad id and any extras map the subclass supplies, passed on as the
        // same object.
        NotificationCenter.getInstance().onInterstitialWasClosed(adId, extras);
    }

    @Override
    public void onRewardedVideoWasClosed(String adId, HashMap<String, String> extras) {
        NotificationCenter.getInstance().onRewardedVideoWasClosed(adId, extras);
    }

    @Override
    public void onRewardedVideoWasClicked(String adId, HashMap<String, String> extras) {
        NotificationCenter.getInstance().onRewardedVideoWasClicked(adId, extras);
    }

    @Override
    public void onInterstitialWasShowed() {
        // Show events of interstitial and rewarded ads carry no id or map, unlike the banner,
        // native and splash ones.
        NotificationCenter.getInstance().onInterstitialWasShowed();
    }

    @Override
    public void onRewardedVideoWasShowed() {
        NotificationCenter.getInstance().onRewardedVideoWasShowed();
    }

    @Override
    public void onInterstitialWasClicked(String adId, HashMap<String, String> map) {
        NotificationCenter.getInstance().onInterstitialWasClicked(adId, map);
    }

    @Override
    public void onNativeWasClicked(String adId, HashMap<String, String> map) {
        NotificationCenter.getInstance().onNativeWasClicked(adId, map);
    }

    @Override
    public void onNativeWasShowed(String adId, HashMap<String, String> map) {
        NotificationCenter.getInstance().onNativeWasShowed(adId, map);
    }

    @Override
    public void onBannerWasClicked(String adId, HashMap<String, String> map) {
        NotificationCenter.getInstance().onBannerWasClicked(adId, map);
    }

    @Override
    public void onBannerWasShowed(String adId, HashMap<String, String> map) {
        NotificationCenter.getInstance().onBannerWasShowed(adId, map);
    }
}
