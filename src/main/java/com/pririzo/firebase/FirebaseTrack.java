/*
 * Forwards app events, ad callbacks and purchases to Firebase Analytics. initServiceConfig parses
 * the service JSON into a FirebaseConfig and stores it both as firebaseConfig and as the inherited
 * baseTrackConfig. onCreate reads firebaseConfig, so initServiceConfig must run first. onCreate
 * then gets the analytics instance, starts setUID, adds a crash-test button in debug mode, and
 * registers this object under "firebase"; onDestroy unregisters that key. The Track methods and
 * callbacks all use mFirebaseAnalytics, so they need onCreate to have run.
 */
package com.pririzo.firebase;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pririzo.AppActivity;
import com.pririzo.YHSDKReferrer;
import com.pririzo.baseservice.BaseAppTrack;
import com.pririzo.config.PaymentResult;
import com.pririzo.config.ServiceConfig;
import com.pririzo.interfaces.callback.AdCallbackInterface;
import com.pririzo.interfaces.callback.AppCallbackInterface;
import com.pririzo.interfaces.callback.PaymentCallbackInterface;
import com.pririzo.notify.NotificationCenter;
import com.pririzo.util.GsonLoader;
import com.pririzo.util.UserData;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class FirebaseTrack extends BaseAppTrack {
    private static final String TAG = "HG-Firebase";
    FirebaseAnalytics mFirebaseAnalytics = null;
    AppActivity mThisActivity;

    private FirebaseConfig firebaseConfig;
    @Override
    public void initServiceConfig(ServiceConfig config){
        Log.d(TAG, "initServiceConfig: "+config.getType());
        // The chained assignment makes base-class code that reads baseTrackConfig see the same
        // parsed object.
        baseTrackConfig = firebaseConfig = GsonLoader.getInstance().fromJson(config.getConfig(),FirebaseConfig.class);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        mThisActivity = AppActivity.appActivity();
        // Must be set before setUID, because a successful setUID calls setUserId on it.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mThisActivity);
        // Only obtains the Crashlytics instance; nothing else is done with it here.
        FirebaseCrashlytics.getInstance();
        setUID();
        // firebaseConfig is null unless initServiceConfig ran earlier.
        if(firebaseConfig.isDebug()){
            //如果是开测试按钮
            Button crash = new Button(mThisActivity);
            crash.setText("Test Crash");
            // The exception is thrown on the UI thread and is not caught, so a click ends the app
            // with a crash.
            crash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    throw  new RuntimeException("Test Crash");
                }
            });
            // The button spans the full width at wrap-content height and is added on top of the
            // existing content.
            mThisActivity.addContentView(crash,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        NotificationCenter.getInstance().register("firebase",(AdCallbackInterface) this);
        NotificationCenter.getInstance().register("firebase",(AppCallbackInterface) this);
        NotificationCenter.getInstance().register("firebase",(PaymentCallbackInterface) this);
    }
    @Override
    public void onDestroy(Activity activity) {
        NotificationCenter.getInstance().unRegister("firebase");
    }


    //region uid 重试设置

    private boolean hasUID = false;

    /**
     * The delay doubles before each scheduling, giving waits of 1000, 2000, 4000 ms and so on.
     */
    private int setUidRetryTime = 500;

    /**
     *设置事件追踪使用的用户ID
     */
    private void setUID(){
        if(YHSDKReferrer.getInstance().notAvailable()) return;

        if(hasUID) return;
        String firebase_uid = UserData.getLocalData("userInfo", "trackUserId", "");

        // Only a missing or empty trackUserId triggers a retry. SDK initialisation is not checked
        // here.
        if(firebase_uid==null||firebase_uid.equals("")){
            Log.w(TAG, "===> firebase_uid is null");
            //若不存在则以每次加倍的间隔再次尝试
            Timer timer = new Timer();
            // Each retry uses its own Timer, cancelled inside its task. The retried setUID runs on
            // the timer thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    setUID();
                }
            },setUidRetryTime *= 2);
        }else {
            hasUID = true;
            Log.d(TAG, "===> firebase_uid: " + firebase_uid);
            mFirebaseAnalytics.setUserId(firebase_uid);
        }
    }
    //endregion


    @Override
    public void Track(String key) {
        // The numbers 1, 2 and 3 in these log lines show which Track overload ran.
        Log.d(TAG, "Track: 1");
        super.Track(key);
        mFirebaseAnalytics.logEvent(key, null);
    }

    @Override
    public void Track(String key, String value) {
        Log.d(TAG, "Track: 2");
        super.Track(key, value);
        Bundle bundle = new Bundle();
        bundle.putString("param", value);
        mFirebaseAnalytics.logEvent(key, bundle);
    }

    @Override
    public void Track(String key, HashMap<String, String> params) {
        Log.d(TAG, "Track: 3");
        super.Track(key, params);
        Bundle bundle = new Bundle();
        // params must not be null, because its keySet is iterated directly.
        for (String k : params.keySet()) {
            bundle.putString(k, params.get(k));
        }
        mFirebaseAnalytics.logEvent(key, bundle);
    }



    @Override
    public void onLoginSucceedCallback(String msg) {
        Bundle bundle = new Bundle();
        // Logged as the "login" event with an empty method string.
        bundle.putString("method", "");
        mFirebaseAnalytics.logEvent("login", bundle);

    }

    @Override
    public void onSplashWasShowed(String msg, HashMap<String, String> params) {
        // Ad formats are capitalised here, for example "Splash", "Banner" and "Rewarded".
        trackADView(msg, "Splash", params);
    }

    @Override
    public void onNativeWasShowed(String msg, HashMap<String, String> params) {
        //还没有相关情况
    }

    @Override
    public void onBannerWasShowed(String msg, HashMap<String, String> params) {
        trackADView(msg, "Banner", params);
    }

    @Override
    public void onBannerWasClicked(String msg, HashMap<String, String> params) {
        trackADClick(msg, "Banner", params);
    }

    @Override
    public void onRewardedVideoWasShowed() {

    }

    @Override
    public void onRewardedVideoWasClosed(String msg, HashMap<String, String> params) {
        // Rewarded and interstitial impressions are logged when the ad closes. The WasShowed
        // callbacks are empty.
        trackADView(msg, "Rewarded", params);
    }

    @Override
    public void onRewardedVideoWasClicked(String msg, HashMap<String, String> params) {
        trackADClick(msg, "Rewarded", params);
    }


    @Override
    public void onInterstitialWasShowed() {

    }

    @Override
    public void onInterstitialWasClicked(String msg, HashMap<String, String> params) {
        trackADClick(msg, "Interstitial", params);
    }

    @Override
    public void onInterstitialWasClosed(String msg, HashMap<String, String> params) {
        trackADView(msg, "Interstitial", params);
    }

    /**
     * Callers pass their msg as network_type, which becomes ad_platform. ad_source comes from the
     * params entry "network_type". With null params, ad_click is logged with an empty bundle.
     */
    private void trackADClick(String network_type, String ad_type, HashMap<String, String> params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            //广告来源
            bundle.putString("ad_platform",network_type);
            //广告来源的子名称 e.g. "AdColony"
            bundle.putString("ad_source",params.get("network_type"));
            //广告格式  e.g. BANNER
            bundle.putString("ad_format", ad_type);
            //广告单元ID.
            bundle.putString("ad_unit_name", params.get("adunit_id"));
        }

        Log.d(TAG, "trackADClick: " + ad_type);
        mFirebaseAnalytics.logEvent("ad_click", bundle);
    }

    private void trackADView(String network_type, String ad_type, HashMap<String, String> params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            //广告来源的子名称 e.g. "AdColony"
            bundle.putString("ad_source",params.get("network_type"));

            //广告格式  e.g. BANNER
            bundle.putString("ad_format", ad_type);
            //广告单元ID.
            bundle.putString("ad_unit_name", params.get("adunit_id"));

            //货币与价值 e.g. 0.32
            bundle.putString("currency",params.get("currency"));
            // publisher_revenue must be a numeric string, for example "0.32" becomes 0.32.
            // Otherwise Double.valueOf throws and no event is logged.
            bundle.putDouble("value", Double.valueOf(params.get("publisher_revenue")));

        }

        Log.d(TAG, "trackADView: " + bundle);
        mFirebaseAnalytics.logEvent("ad_impression", bundle);
    }

    @Override
    public void onCompleteTransaction(String transactionIdentifier, PaymentResult res) {
        // Null results and test purchases are ignored.
        if(res==null||res.isTest) return;
        Bundle bundle = new Bundle();
        bundle.putString("product_id",res.productId);
        bundle.putString("product_name",res.productName);
        // Quantity is fixed at 1. The same parsed amount fills price, revenue and value, so "4.99"
        // gives 4.99 in all three.
        bundle.putInt("quantity",1);
        double amount = Double.valueOf(res.amount);
        bundle.putDouble("price",amount);
        bundle.putDouble("revenue", amount);
        bundle.putString("currency", res.currencyCode);
        bundle.putDouble("value", amount);
        mFirebaseAnalytics.logEvent("purchase", bundle);

        Log.d(TAG, "onCompleteTransaction: " + bundle);

        // A per-product event such as "purchase_gem_100" is logged with an empty bundle.
        mFirebaseAnalytics.logEvent("purchase_"+res.productId,new Bundle());
    }

    @Override
    public void onFailedTransaction(String error, PaymentResult result) {
        Log.d(TAG, "onFailedTransaction: ");
        Bundle bundle = new Bundle();
        // The error text is sent under "content".
        bundle.putString("content", error);
        mFirebaseAnalytics.logEvent("purchase_failed", bundle);
    }
}
