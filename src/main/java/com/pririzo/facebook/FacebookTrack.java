/*
 * Forwards app events, ad callbacks and purchase results to the Facebook App Events logger.
 * onCreate initialises the SDK, starts setUID, schedules app activation on the UI thread after 200
 * ms, then creates mFacebookLogger and registers this object under the key "facebook" for ad, app
 * and payment callbacks. onDestroy unregisters that key. The Track overloads and every callback
 * log through mFacebookLogger, so onCreate must run first. Logins, ad clicks, ad views and
 * completed purchases are flushed at once.
 */
package com.pririzo.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.pririzo.AppActivity;
import com.pririzo.YHSDKReferrer;
import com.pririzo.baseservice.BaseAppTrack;
import com.pririzo.config.PaymentResult;
import com.pririzo.interfaces.callback.AdCallbackInterface;
import com.pririzo.interfaces.callback.AppCallbackInterface;
import com.pririzo.interfaces.callback.PaymentCallbackInterface;
import com.pririzo.notify.NotificationCenter;
import com.pririzo.util.RUtil;
import com.pririzo.util.UserData;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class FacebookTrack extends BaseAppTrack {
    private static final String TAG = "HG-FacebookTrack";
    /**
     * Taken from AppActivity.appActivity() rather than the activity argument. It is used to reach
     * the UI thread from the timer and to build the logger.
     */
    AppActivity mThisActivity;
    /**
     * Stays null until onCreate runs. Any Track or callback call made before then fails.
     */
    AppEventsLogger mFacebookLogger = null;
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        mThisActivity = AppActivity.appActivity();
        Log.d(TAG,"onCreate: v"+FacebookSdk.getSdkVersion() + " api " + FacebookSdk.getGraphApiVersion());
        // The SDK is initialised before the debug flags are set. baseTrackConfig comes from the
        // base class.
        FacebookSdk.sdkInitialize(activity);
        if(baseTrackConfig.isDebug()){
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }

        setUID();
        // A Timer task runs on a background thread, so activateApp is posted back to the UI thread
        // through runOnUiThread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                mThisActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG,"onCreate 在af之后初始化 FBID: "+RUtil.getInstance().GetMetaString("com.facebook.sdk.ApplicationId"));
                        AppEventsLogger.activateApp(mThisActivity.getApplication());
                    }
                });
            }
        },200);

        mFacebookLogger= AppEventsLogger.newLogger(mThisActivity);
        // The same key is registered three times, once per callback interface cast. onDestroy
        // unregisters by that single key.
        NotificationCenter.getInstance().register("facebook",(AdCallbackInterface) this);
        NotificationCenter.getInstance().register("facebook",(AppCallbackInterface) this);
        NotificationCenter.getInstance().register("facebook",(PaymentCallbackInterface) this);
    }


    //region uid 重试设置

    private boolean hasUID = false;

    /**
     * Retry delay in milliseconds. It is doubled before each scheduling, so the waits run 1000,
     * 2000, 4000 ms and so on.
     */
    private int setUidRetryTime = 500;

    /**
     *设置事件追踪使用的用户ID
     */
    private void setUID(){
        // Returns without scheduling a retry, so no later attempt happens on this path.
        if(YHSDKReferrer.getInstance().notAvailable()) return;

        // Once an ID has been set, hasUID stays true and later calls return at once.
        if(hasUID) return;

        String facebookID = UserData.getLocalData("userInfo", "trackUserId", "");
        // Retries while the SDK is not initialised or the stored trackUserId is null or empty. The
        // lookup default is "".
        if(!FacebookSdk.isInitialized()
                ||facebookID==null
                ||facebookID.equals("")) {
            Log.w(TAG, "===> facebook_uid is null");
            //若不存在则以每次加倍的间隔再次尝试
            Timer timer = new Timer();
            // Each retry creates its own Timer and cancels it inside its task, ending that timer's
            // thread. The retried setUID then runs on that thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    setUID();
                }
            }, setUidRetryTime *= 2);
        }else {
            hasUID = true;
            Log.d(TAG, "===> facebook_uid: " + facebookID);
            AppEventsLogger.setUserID(facebookID);
        }
    }
    //endregion

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Activates on every resume, on top of the delayed activation scheduled in onCreate.
        AppEventsLogger.activateApp(activity.getApplication());
    }

    @Override
    public void onDestroy(Activity activity) {
        NotificationCenter.getInstance().unRegister("facebook");
    }

    @Override
    public void Track(String key) {
        super.Track(key);
        mFacebookLogger.logEvent(key,null);
    }

    @Override
    public void Track(String key, String value) {
        super.Track(key, value);
        Bundle bundle = new Bundle();
        // The single value is always sent under the fixed key "param".
        bundle.putString("param",value);
        mFacebookLogger.logEvent(key,bundle);
    }

    @Override
    public void Track(String key, HashMap<String, String> params) {
        super.Track(key, params);
        Bundle bundle = new Bundle();
        // params must not be null, because its keySet is iterated directly. Each entry is copied
        // as a string.
        for (String k: params.keySet()) {
            bundle.putString(k,params.get(k));
        }

        mFacebookLogger.logEvent(key,bundle);
    }

    @Override
    public void onLoginSucceedCallback(String msg) {
        Bundle parameters = new Bundle();
        // The registration method is sent as an empty string, and the event is flushed
        // immediately.
        parameters.putString("fb_registration_method","");
        mFacebookLogger.logEvent("fb_mobile_complete_registration",parameters);

        mFacebookLogger.flush();
    }

    @Override
    public void onSplashWasShowed(String msg, HashMap<String, String> params) {
       // Splash impressions are reported with ad_type "other".
       trackADView(msg,"other",params);
    }

    @Override
    public void onNativeWasShowed(String msg, HashMap<String, String> params) {
        //还没有相关情况
    }

    @Override
    public void onBannerWasShowed(String msg, HashMap<String, String> params) {
        trackADView(msg,"banner",params);
    }

    @Override
    public void onBannerWasClicked(String msg, HashMap<String, String> params) {
        trackADClick(msg,"banner",params);
    }

    @Override
    public void onRewardedVideoWasShowed() {

    }

    @Override
    public void onRewardedVideoWasClosed(String msg, HashMap<String, String> params) {
        // Rewarded video and interstitial impressions are logged when the ad closes. The matching
        // WasShowed callbacks are empty.
        trackADView(msg,"rewarded_video",params);
    }

    @Override
    public void onRewardedVideoWasClicked(String msg, HashMap<String, String> params) {
        trackADClick(msg, "rewarded_video", params);
    }


    @Override
    public void onInterstitialWasShowed() {

    }

    @Override
    public void onInterstitialWasClicked(String msg, HashMap<String, String> params) {
        trackADClick(msg, "interstitial", params);
    }

    @Override
    public void onInterstitialWasClosed(String msg, HashMap<String, String> params) {
        trackADView(msg,"interstitial",params);
    }

    /**
     * When params is null, the AdClick event is logged with an empty bundle that has no ad_type or
     * fb_content_id.
     */
    private void trackADClick(String msg, String adType, HashMap<String, String> params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            bundle.putString("ad_type",adType);
            bundle.putString("fb_content_id", params.get("adunit_id"));
        }
        Log.d(TAG, "trackADClick: "+ adType);
        mFacebookLogger.logEvent("AdClick",bundle);
        mFacebookLogger.flush();
    }

    private void trackADView(String msg, String adType, HashMap<String, String> params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            bundle.putString("ad_type",adType);
            bundle.putString("fb_content_id", params.get("adunit_id"));
            bundle.putString("fb_currency",params.get("currency"));
            // Revenue and currency are copied as the strings found in params, with no parsing.
            bundle.putString("_valueToSum", params.get("publisher_revenue"));

            Log.d(TAG, "trackADView: " + bundle);
        }

        mFacebookLogger.logEvent("AdImpression", bundle);
        mFacebookLogger.flush();
    }

    @Override
    public void onCompleteTransaction(String transactionIdentifier, PaymentResult res) {
        // The amount string is parsed and then turned into a BigDecimal, so "0.99" becomes 0.99.
        // Currency.getInstance throws IllegalArgumentException for a code that is not ISO 4217.
        Double value = Double.valueOf(res.amount);
        Currency currency = Currency.getInstance(res.currencyCode);
        Bundle bundle = new Bundle();
        bundle.putString("fb_content_id", res.productId);
        bundle.putString("fb_content_type", res.productType);
        bundle.putString("fb_order_id", res.orderId);
        bundle.putString("fb_currency", res.currencyCode);

        Log.d(TAG, "onCompleteTransaction: " + value);

        Log.d(TAG, "onCompleteTransaction: " + bundle);

        mFacebookLogger.logPurchase(BigDecimal.valueOf(value), currency, bundle);
        // Also logs a per-product event, so productId "gem_100" gives "purchase_gem_100".
        mFacebookLogger.logEvent("purchase_"+res.productId);
        mFacebookLogger.flush();
    }

    @Override
    public void onFailedTransaction(String error, PaymentResult result) {
        Log.d(TAG, "onFailedTransaction: ");

        Bundle bundle = new Bundle();
        // The error text goes under "fb_content". This event is not flushed.
        bundle.putString("fb_content",error);
        mFacebookLogger.logEvent("purchase_failed",bundle);
    }
}
