/*
 * Turns each ad callback into a message for Unity, sent through the running AppActivity. Callbacks
 * that carry an ad id and an extras map are serialized with toJson, and those without arguments
 * send an empty string. Unity-side handlers must use the exact method names passed to send.
 */
package com.pririzo.notify;

import com.google.gson.JsonObject;
import com.pririzo.AppActivity;
import com.pririzo.interfaces.callback.AdCallbackInterface;
import com.pririzo.util.GsonLoader;

import java.util.HashMap;

/**
 * Sends each ad callback to Unity as callback_&lt;name without "on"&gt;, with the ad id and its
 * extras as JSON.
 */
public class UnityAdCallback implements AdCallbackInterface {

    private void send(String method, String param) {
        // Every ad message reaches Unity only through AppActivity's SendMessageToUnity.
        AppActivity.appActivity().SendMessageToUnity(method, param);
    }

    /**
     * Example: ("applovin", {adunit_id=x}) gives {"adId":"applovin","extras":{"adunit_id":"x"}}.
     */
    private String toJson(String adId, HashMap<String, String> extras) {
        JsonObject json = new JsonObject();
        // addProperty with a null adId stores JSON null rather than leaving out the key.
        json.addProperty("adId", adId);
        // The extras go in as a nested JSON tree built by GsonLoader rather than as a quoted
        // string, so Unity receives them as structured data.
        json.add("extras", GsonLoader.getInstance().toJsonTree(extras));
        return json.toString();
    }

    @Override
    public void onRewardedVideoWasCompleted() {
        // No payload comes with completion, so the Unity side gets an empty string rather than
        // JSON and must not try to parse it.
        send("callback_rewardedVideoWasCompleted", "");
    }

    @Override
    public void onSplashWasClicked(String adId, HashMap<String, String> map) {
        send("callback_splashWasClicked", toJson(adId, map));
    }

    @Override
    public void onSplashWasShowed(String adId, HashMap<String, String> map) {
        send("callback_splashWasShowed", toJson(adId, map));
    }

    @Override
    public void onInterstitialWasClosed(String adId, HashMap<String, String> extras) {
        send("callback_interstitialWasClosed", toJson(adId, extras));
    }

    @Override
    public void onRewardedVideoWasClosed(String adId, HashMap<String, String> extras) {
        send("callback_rewardedVideoWasClosed", toJson(adId, extras));
    }

    @Override
    public void onRewardedVideoWasClicked(String adId, HashMap<String, String> extras) {
        send("callback_rewardedVideoWasClicked", toJson(adId, extras));
    }

    @Override
    public void onInterstitialWasShowed() {
        // Unlike the click and close callbacks, interstitial and rewarded show messages carry no
        // ad id, so Unity cannot tell from them which ad unit was shown.
        send("callback_interstitialWasShowed", "");
    }

    @Override
    public void onRewardedVideoWasShowed() {
        send("callback_rewardedVideoWasShowed", "");
    }

    @Override
    public void onInterstitialWasClicked(String adId, HashMap<String, String> map) {
        send("callback_interstitialWasClicked", toJson(adId, map));
    }

    @Override
    public void onNativeWasClicked(String adId, HashMap<String, String> map) {
        send("callback_nativeWasClicked", toJson(adId, map));
    }

    @Override
    public void onNativeWasShowed(String adId, HashMap<String, String> map) {
        send("callback_nativeWasShowed", toJson(adId, map));
    }

    @Override
    public void onBannerWasClicked(String adId, HashMap<String, String> map) {
        send("callback_bannerWasClicked", toJson(adId, map));
    }

    @Override
    public void onBannerWasShowed(String adId, HashMap<String, String> map) {
        send("callback_bannerWasShowed", toJson(adId, map));
    }
}
