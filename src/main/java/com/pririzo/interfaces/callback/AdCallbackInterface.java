/*
 * Receives ad events for the splash, interstitial, rewarded video, native and banner formats. Most
 * events pass the ad id and a string map of extras, while the rewarded-video completion and the
 * interstitial and rewarded-video shown events take no arguments.
 */
package com.pririzo.interfaces.callback;

import java.util.HashMap;

public interface AdCallbackInterface {

    // 激励视频广告播放完成，可以给用户道具的回调接口
    void onRewardedVideoWasCompleted();

    void onSplashWasClicked(String adId, HashMap<String, String> map);

    void onSplashWasShowed(String adId, HashMap<String, String> map);

    void onInterstitialWasClosed(String adId, HashMap<String, String> extras);

    void onRewardedVideoWasClosed(String adId, HashMap<String, String> extras);

    void onRewardedVideoWasClicked(String adId, HashMap<String, String> extras);

    void onInterstitialWasShowed();

    void onRewardedVideoWasShowed();

    void onInterstitialWasClicked(String adId, HashMap<String, String> map);

    void onNativeWasClicked(String adId, HashMap<String, String> map);

    void onNativeWasShowed(String adId, HashMap<String, String> map);

    void onBannerWasClicked(String adId, HashMap<String, String> map);

    void onBannerWasShowed(String adId, HashMap<String, String> map);
}
