/*
 * Publishes the running instance through a static field, starts SdkManager in onCreate and, once
 * the user has accepted the agreement, tells the services so and starts the SDKs. Login falls back
 * to a device-id login when no service shows a login screen of its own. Lifecycle overrides run
 * the framework's handling first and SdkManager's after it. Key presses go to SdkManager before
 * the default handling.
 */
package com.pririzo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.pririzo.core.SdkManager;
import com.pririzo.notify.NotificationCenter;
import com.pririzo.util.UserData;

import java.util.HashMap;

/**
 * The game activity: hands every UBridge call, lifecycle call and result to SdkManager with
 * itself as the activity.
 */
public class AppActivity extends BridgeActivity {
    private static final String TAG = "HG-AppActivity";

    /**
     * Holds the last created instance; appActivity() returns null until onCreate has run.
     */
    private static AppActivity sAppActivity;

    /**
     * The running game activity.
     */
    public static AppActivity appActivity() {
        return sAppActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate: UBridge.Start and the ad services read it from there on.
        sAppActivity = this;
        super.onCreate(savedInstanceState);
        // getAdView() is called for its effect before SdkManager starts; its return value is not
        // kept.
        getAdView();
        // SdkManager gets onCreate on every launch, whether or not the agreement has been
        // accepted.
        SdkManager.getInstance().onCreate(this, savedInstanceState);
        // Agreement-gated start: services hear onUserAgrees before onSDKInit, and onSDKInit is
        // given the package name. Without agreement neither call is made here.
        if (UserData.getInstance().isAgreement()) {
            SdkManager.getInstance().onUserAgrees(this);
            SdkManager.getInstance().onSDKInit(this, getPackageName());
        }
    }

    @Override
    public Activity GetAppActivity() {
        return this;
    }

    @Override
    public String GetDeviceInformation() {
        // Device details come from SdkManager, not from the activity.
        return SdkManager.getInstance().GetDeviceInformation();
    }

    /**
     * When no service needs a login screen, the login succeeds at once with the device id.
     */
    @Override
    public void Login() {
        // SdkManager.Login returns true when some service will run its own login screen; only on
        // false does the local login below run.
        if (!SdkManager.getInstance().Login(this)) {
            String uid = GetUDID();
            Log.d(TAG, "Login: " + uid);
            // The id is stored under the userInfo section as trackUserId before any service or
            // listener hears of the login.
            UserData.setLocalData("userInfo", "trackUserId", uid);
            SdkManager.getInstance().onUserLogin(this, uid);
            // Services learn of the user through onUserLogin first, then the game is told through
            // NotificationCenter.
            NotificationCenter.getInstance().onLoginSucceedCallback(uid);
        }
    }

    @Override
    public void ShowBanner(boolean hasGame, String positionStr) {
        SdkManager.getInstance().showBanner(hasGame, positionStr, this);
    }

    @Override
    public void HideBanner() {
        SdkManager.getInstance().hideBanner(this);
    }

    @Override
    public void ShowInterstitialAdForTag(String positionStr) {
        SdkManager.getInstance().showInterstitialAdForTag(positionStr, this);
    }

    @Override
    public boolean IsInterstitialAdAvailableForTag(String positionStr) {
        // Availability questions return SdkManager's answer for the tag unchanged.
        return SdkManager.getInstance().isInterstitialAdAvailableForTag(positionStr, this);
    }

    @Override
    public void ShowIncentivizedAdForTag(String positionStr) {
        SdkManager.getInstance().showIncentivizedAdForTag(positionStr, this);
    }

    @Override
    public boolean IsIncentivizedAdAvailableForTag(String positionStr) {
        return SdkManager.getInstance().isIncentivizedAdAvailableForTag(positionStr, this);
    }

    @Override
    public void Track(String key) {
        SdkManager.getInstance().Track(key);
    }

    @Override
    public void Track(String key, String parameter) {
        SdkManager.getInstance().Track(key, parameter);
    }

    @Override
    public void Track(String key, HashMap<String, String> parameters) {
        SdkManager.getInstance().Track(key, parameters);
    }

    @Override
    public void DealRealNameVerified() {
        SdkManager.getInstance().doDealRealNameVerified(this);
    }

    @Override
    public void QuitApp() {
        SdkManager.getInstance().QuitApp(this);
    }

    /**
     * UBridge passes a null activity; this activity is used instead.
     */
    @Override
    public void RequestBuy(Activity activity, String productID, String productName, String productPrice, boolean isConsumable) {
        SdkManager.getInstance().RequestBuy(this, productID, productName, productPrice, isConsumable);
    }

    @Override
    public void RequestConsume(String orderId) {
        SdkManager.getInstance().Consume(orderId);
    }

    @Override
    public void SyncNetIapProducts(String skuList) {
        // BridgeActivity's own handling runs before the SKU list reaches SdkManager.
        super.SyncNetIapProducts(skuList);
        SdkManager.getInstance().SyncNetIapProducts(skuList);
    }

    @Override
    public void RestoreBuy() {
        SdkManager.getInstance().RestoreBuy();
    }

    @Override
    public boolean IsNativeAdReady() {
        return SdkManager.getInstance().isNativeAdReady(this);
    }

    @Override
    public void ShowNativeAd(String position, int h) {
        SdkManager.getInstance().showNativeAd(position, h, this);
    }

    @Override
    public void HideNativeAd() {
        SdkManager.getInstance().hideNativeAd(this);
    }

    @Override
    public void ShowAdDebugger() {
        SdkManager.getInstance().ShowAdDebugger();
    }

    @Override
    public void AddProgressionEvent(int progressionStatus, String progression01, String progression02, String progression03) {
        SdkManager.getInstance().AddProgressionEvent(progressionStatus, progression01, progression02, progression03);
    }

    @Override
    public void TrackWithEventToken(String key, String eventToken) {
        SdkManager.getInstance().TrackWithEventToken(key, eventToken);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle callback calls the framework first, so the services run after Activity's
        // own handling of the step.
        SdkManager.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkManager.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkManager.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkManager.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On destroy too, super runs first and SdkManager is told last.
        SdkManager.getInstance().onDestroy(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Short-circuit: when SdkManager reports the key handled, super.onKeyDown is skipped, so
        // e.g. a consumed back key does not reach the default behaviour.
        return SdkManager.getInstance().onKeyDown(this, keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results and permission answers reach the services after the framework has processed
        // them.
        SdkManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
