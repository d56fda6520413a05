/*
 * initServiceConfig parses the JSON config into a BaseTrackConfig. The three Track overloads only
 * log, and AddProgressionEvent and TrackWithEventToken turn their input into Track calls, so a
 * tracker that overrides Track also receives those. Every app, ad and payment callback is empty,
 * letting a tracker override only the events it records, and GetDeviceInformation returns an empty
 * string.
 */
package com.pririzo.baseservice;

import android.util.Log;

import com.pririzo.config.BaseTrackConfig;
import com.pririzo.config.PaymentResult;
import com.pririzo.config.ServiceConfig;
import com.pririzo.interfaces.AppTrackInterface;
import com.pririzo.interfaces.callback.AdCallbackInterface;
import com.pririzo.interfaces.callback.AppCallbackInterface;
import com.pririzo.interfaces.callback.PaymentCallbackInterface;
import com.pririzo.util.GsonLoader;

import java.util.HashMap;

/**
 * Base for the analytics services. The callbacks do nothing unless a tracker overrides them;
 * event-token and progression events are handed on to Track, so every tracker records them.
 */
public abstract class BaseAppTrack extends BaseService implements AppTrackInterface,
        AdCallbackInterface, AppCallbackInterface, PaymentCallbackInterface {
    private static final String TAG = "HG-BaseAppTrack";

    /**
     * Null until initServiceConfig runs.
     */
    protected BaseTrackConfig baseTrackConfig;

    @Override
    public void initServiceConfig(ServiceConfig serviceConfig) {
        // Each call replaces the previous settings; only the debug switch is taken from the JSON.
        baseTrackConfig = GsonLoader.getInstance().fromJson(serviceConfig.getConfig(), BaseTrackConfig.class);
    }

    /////////////////////////////////////// 行为统计 ///////////////////////////////

    /**
     * Example: (1, "world1", "level2", null) tracks "progression" with
     * {status=1, progression01=world1, progression02=level2, progression03=null}.
     */
    @Override
    public void AddProgressionEvent(int progressionStatus, String progression01, String progression02, String progression03) {
        HashMap<String, String> params = new HashMap<>();
        // The status is sent as decimal text, so 2 becomes "2"; null progression names are kept as
        // null values in the map.
        params.put("status", String.valueOf(progressionStatus));
        params.put("progression01", progression01);
        params.put("progression02", progression02);
        params.put("progression03", progression03);
        // Dispatched virtually, so a subclass's Track(String, HashMap) override receives the
        // event, not the logging default.
        Track("progression", params);
    }

    @Override
    public void TrackWithEventToken(String eventId, String eventToken) {
        // The token is dropped; only the event id goes on to the one-argument Track.
        Track(eventId);
    }

    @Override
    public void Track(String eventId) {
        // The defaults log at debug level and send nothing.
        Log.d(TAG, "Track: " + eventId);
    }

    @Override
    public void Track(String eventId, String label) {
        // The label is logged after the event id, separated by a space.
        Log.d(TAG, "Track: " + eventId + " " + label);
    }

    @Override
    public void Track(String eventId, HashMap<String, String> attributes) {
        Log.d(TAG, "Track: " + eventId + " " + attributes);
    }

    @Override
    public String GetDeviceInformation() {
        // An empty string unless a tracker overrides it.
        return "";
    }

    /////////////////////////////////////// app ///////////////////////////////

    @Override
    public void onLoginSucceedCallback(String msg) {
    }

    /////////////////////////////////////// ad ///////////////////////////////

    @Override
    public void onRewardedVideoWasCompleted() {
    }

    /**
     * Ad callbacks are no-ops; a tracker overrides just the ones it wants to record.
     */
    @Override
    public void onSplashWasClicked(String adId, HashMap<String, String> map) {
    }

    @Override
    public void onSplashWasShowed(String adId, HashMap<String, String> map) {
    }

    @Override
    public void onInterstitialWasClosed(String adId, HashMap<String, String> extras) {
    }

    @Override
    public void onRewardedVideoWasClosed(String adId, HashMap<String, String> extras) {
    }

    @Override
    public void onRewardedVideoWasClicked(String adId, HashMap<String, String> extras) {
    }

    @Override
    public void onInterstitialWasShowed() {
    }

    @Override
    public void onRewardedVideoWasShowed() {
    }

    @Override
    public void onInterstitialWasClicked(String adId, HashMap<String, String> map) {
    }

    @Override
    public void onNativeWasClicked(String adId, HashMap<String, String> map) {
    }

    @Override
    public void onNativeWasShowed(String adId, HashMap<String, String> map) {
    }

    @Override
    public void onBannerWasClicked(String adId, HashMap<String, String> map) {
    }

    @Override
    public void onBannerWasShowed(String adId, HashMap<String, String> map) {
    }

    /////////////////////////////////////// payment ///////////////////////////////

    @Override
    public void onCompleteTransaction(String productId, PaymentResult paymentResult) {
    }

    /**
     * Payment callbacks are no-ops too, so a tracker without purchase events needs no code for
     * them.
     */
    @Override
    public void onCompleteConsumption() {
    }

    @Override
    public void onFailedConsumption(String productId) {
    }

    @Override
    public void onUpdateProductIdentifiers(String strings) {
    }

    @Override
    public void onIapRestoredCallback(String receipt, String platformStoreId, boolean isNetIap) {
    }

    @Override
    public void onIapRestoreFailedCallback(String err) {
    }

    @Override
    public void onIapRestoreFinishedCallback() {
    }

    /**
     * A failed transaction is ignored unless a tracker overrides it.
     */
    @Override
    public void onFailedTransaction(String productId, PaymentResult transaction) {
    }
}
