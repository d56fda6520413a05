/*
 * Adapts the AppLovin MAX mediation SDK to the BaseAdService contract. It gets the SDK instance at
 * application creation and initializes it in onCreate. When initialization completes, it builds
 * and loads whichever of the banner, interstitial and rewarded formats baseAdConfig enables. Each
 * format's listener keeps a readiness flag and the name of the network that filled the last ad;
 * the show methods check the flag and append the name to the caller's placement. Lifecycle events
 * go to the base class callbacks with an info map from getAdInfoMap. onApplicationCreate must run
 * before onCreate, because onCreate dereferences appLovinSdk.
 */
package com.pririzo.applovin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pririzo.AppActivity;
import com.pririzo.YHSDKReferrer;
import com.pririzo.baseservice.BaseAdService;
import com.pririzo.util.UserData;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class AppLovinAdService extends BaseAdService {
    private static final String TAG = "HG-ApplovinAdService";
    /**
     * Set in onApplicationCreate and dereferenced by every later SDK call here, so that callback
     * has to come first.
     */
    AppLovinSdk appLovinSdk;
    /**
     * The activity given to onCreate, cast to AppActivity; loadBanner uses it to find the banner
     * container view.
     */
    AppActivity mThisActivity;

    // interstitial
    private MaxInterstitialAd maxInterstitialAd;
    /**
     * Counts consecutive interstitial load failures to size the retry delay; a successful load
     * sets it back to 0.
     */
    int mInterstitialRetryAttempt = 0;
    /**
     * True only from onAdLoaded until the next display, hide or display failure;
     * showInterstitialAdForTag does nothing while it is false.
     */
    boolean mIsInterstitialAdReady = false;

    // reward
    private MaxRewardedAd maxRewardedAd;
    /**
     * Rewarded counterparts of the interstitial retry counter and readiness flag, kept by the
     * rewarded listener in the same way.
     */
    int mRewardedRetryAttempt = 0;
    boolean mIsRewardedAdReady = false;

    // banner
    private MaxAdView mBannerView;
    /**
     * Set by the banner listener; showBanner uses it to choose between showing the view and asking
     * it to load again.
     */
    boolean mHasBannerLoaded = false;

    // save network string
    String banner_network_name = "empty_network_name";
    /**
     * Each of these holds the network name of the last ad loaded for its format and is joined to
     * the placement when showing; the default stays until the first load of that format.
     */
    String inters_network_name = "empty_network_name";
    String reward_network_name = "empty_network_name";

    /**
     * Becomes true once an id has been handed to the SDK, after which setUID returns at once.
     */
    private boolean hasUID = false;
    /**
     * Retry delay in milliseconds for setUID, doubled before each scheduled retry.
     */
    private int setUidRetryTime = 500;

    @Override
    public void onApplicationCreate(Application application) {
        appLovinSdk = AppLovinSdk.getInstance(application);
    }



    //这里只是执行了基本初始化，广告请求必须在initializeSdk完成后。
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        mThisActivity = (AppActivity) activity;
        // Tried here and again from onSDKInit because the stored id may not exist yet; when it is
        // missing, setUID keeps retrying on its own timer.
        setUID();
        appLovinSdk.getSettings().setVerboseLogging(false);
        // MAX is chosen as the mediation provider before initialization starts.
        appLovinSdk.setMediationProvider("max");
        // loadAd is called only from this callback, so until it fires no ad objects exist and no
        // show method finds an ad ready.
        appLovinSdk.initializeSdk( new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                Log.d(TAG, "AppLovin SDK is initialized, start loading ads !");

                // The mediation debugger opens on its own when either the ad config or the app
                // reports debug mode.
                if (baseAdConfig.isDebug() || AppActivity.appActivity().IsAppDebug()) {
                    appLovinSdk.showMediationDebugger();
                }

                loadAd(activity);
            }
        });

    }


    @Override
    public void onSDKInit(Activity activity, String name) {
        // Repeat calls return early once hasUID is set.
        setUID();
    }

    /**
     * Hands the locally stored user id to the SDK once. It returns without scheduling anything
     * when the referrer helper reports not available, or when an id was already set. A null or
     * empty stored id schedules a new attempt.
     */
    private void setUID() {

        if (YHSDKReferrer.getInstance().notAvailable()) {
            return;
        }

        if (hasUID){
            return;
        }

        // With an empty default, a missing entry and a stored empty id look alike, and both take
        // the retry branch.
        String uid = UserData.getLocalData("userInfo", "trackUserId", "");
        if (uid != null && !uid.equals("")){
           hasUID = true;
           Log.d(TAG, "===> applovin_uid: " + uid);
           appLovinSdk.setUserIdentifier(uid);
        }else{
            Log.w(TAG, "===> applovin_uid is null" );
            Timer timer = new Timer();
            // The delay doubles before each retry and is never capped or reset. The first retry
            // waits 1000 ms, then 2000 ms, then 4000 ms. Each retry creates a new Timer whose
            // thread runs setUID off the main thread and ends with it.
            setUidRetryTime *= 2;
            timer.schedule(new TimerTask(){
                public void run(){
                    // Cancelling first ends this timer's thread; a later attempt, if needed,
                    // creates its own timer.
                    timer.cancel();
                    setUID();
                }
            }, setUidRetryTime);
        }

    }

    /**
     * Each format is built only when its flag in baseAdConfig is on, so a disabled format leaves
     * its field null.
     */
    private void loadAd(Activity activity) {
        if (baseAdConfig.isOpenBannerAd()) {
            loadBanner(activity);
        }
        if (baseAdConfig.isOpenInterstitialAd()) {
            loadInterstitialAd(activity);
        }
        if (baseAdConfig.isOpenRewardAd()) {
            loadReward(activity);
        }
    }

    private void loadInterstitialAd(Activity activity) {

        Log.d(TAG, "loadInterstitialAd: " );

        // Each call creates a new MaxInterstitialAd and listener and replaces the field.
        maxInterstitialAd = new MaxInterstitialAd(baseAdConfig.getInterstitialAdId(), activity);
        maxInterstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // A success resets the backoff, so the next failure waits 2 s again.
                mInterstitialRetryAttempt = 0;
                mIsInterstitialAdReady = true;
                inters_network_name = ad.getNetworkName();

                Log.d(TAG, "Interstitial ==> onAdLoaded: "+inters_network_name);
                Log.d(TAG, "Interstitial ==> getNetworkName: " + ad.getNetworkName());
                Log.d(TAG, "Interstitial ==> getNetworkPlacement: " + ad.getNetworkPlacement());
                Log.d(TAG, "Interstitial ==> getAdUnitId: " + ad.getAdUnitId());
                Log.d(TAG, "Interstitial ==> Revenue: " + ad.getRevenue());
                Log.d(TAG, "Interstitial ==> RevenuePrecision: " + ad.getRevenuePrecision());
                Log.d(TAG, "Interstitial ==> RequestLatencyMillis: " + ad.getRequestLatencyMillis());

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // A load failure clears readiness and schedules a delayed reload instead of
                // retrying at once.
                Log.d(TAG, "Interstitial onAdLoadFailed: " + error.getMessage());

                // Interstitial ad failed to load
                // We recommend retrying with exponentially higher delays up to a maximum delay (in this case 64 seconds)
                mInterstitialRetryAttempt++;
                mIsInterstitialAdReady = false;

                // The delay is 2 to the power of the attempt count, with the exponent capped at 6:
                // attempt 1 waits 2000 ms, attempt 3 waits 8000 ms, and attempt 6 and later wait
                // 64000 ms.
                long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, mInterstitialRetryAttempt ) ) );

                // A Handler built without arguments binds to the calling thread's looper; the
                // reload itself is then posted to the UI thread through the activity.
                new Handler().postDelayed( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                maxInterstitialAd.loadAd();
                            }
                        });

                    }
                }, delayMillis );


            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Log.d(TAG, "Interstitial onAdDisplayed: ");
                // Cleared on display so a second show request cannot reuse the ad already on
                // screen.
                mIsInterstitialAdReady = false;
                onInterstitialWasShowed();

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Log.d(TAG, "Interstitial onAdHidden: ");
                mIsInterstitialAdReady = false;
                onInterstitialWasClosed("applovin", getAdInfoMap(ad,"Interstitial"));
                // After a close, the event is reported first and then the next interstitial is
                // requested, so one is preloaded for the next show.
                maxInterstitialAd.loadAd();

            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Log.d(TAG, "Interstitial onAdClicked: ");
                onInterstitialWasClicked("applovin", getAdInfoMap(ad,"Interstitial"));
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.d(TAG, "Interstitial onAdDisplayFailed: " + error.getMessage());
                mIsInterstitialAdReady = false;
                // A display failure reloads at once, without the backoff used for load failures.
                maxInterstitialAd.loadAd();
            }
        });

        // Load the first ad
        maxInterstitialAd.loadAd();
    }

    private void loadReward(Activity activity) {
        Log.d(TAG, "loadReward: " );

        maxRewardedAd = MaxRewardedAd.getInstance( baseAdConfig.getRewardAdId(), activity );
        maxRewardedAd.setListener( new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                Log.d(TAG, "onRewardedVideoCompleted: ");

            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                // Rewarded ad was displayed and user should receive the reward
                Log.d(TAG, "onUserRewarded: ");
                // Only this callback reports completion to the base class;
                // onRewardedVideoCompleted just logs, so the reward follows the SDK's grant and
                // not the end of playback.
                onRewardedVideoWasCompleted();
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'

                // Reset retry attempt
                mIsRewardedAdReady = true;
                mRewardedRetryAttempt = 0;
                reward_network_name = ad.getNetworkName();

                Log.d(TAG, "Rewarded ==> onAdLoaded: " + reward_network_name);
                Log.d(TAG, "Rewarded ==> getNetworkName: " + ad.getNetworkName());
                Log.d(TAG, "Rewarded ==> getNetworkPlacement: " + ad.getNetworkPlacement());
                Log.d(TAG, "Rewarded ==> getAdUnitId: " + ad.getAdUnitId());
                Log.d(TAG, "Rewarded ==> Revenue: " + ad.getRevenue());
                Log.d(TAG, "Rewarded ==> RevenuePrecision: " + ad.getRevenuePrecision());
                Log.d(TAG, "Rewarded ==> RequestLatencyMillis: " + ad.getRequestLatencyMillis());

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.d(TAG, "Rewarded onAdLoadFailed: " + error.getMessage());

                // Rewarded ad failed to load
                // We recommend retrying with exponentially higher delays up to a maximum delay (in this case 64 seconds)
                mRewardedRetryAttempt++;

                mIsRewardedAdReady = false;

                // Same backoff as the interstitial: 2, 4, 8, 16 and 32 s, then 64 s for every
                // later attempt.
                long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, mRewardedRetryAttempt ) ) );

                new Handler().postDelayed( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        maxRewardedAd.loadAd();
                    }
                }, delayMillis );

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

                // Cleared on display so isIncentivizedAdAvailableForTag reports false while the ad
                // is on screen.
                mIsRewardedAdReady = false;
                Log.d(TAG, "Rewarded onAdDisplayed: ");
                onRewardedVideoWasShowed();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Log.d(TAG, "Rewarded onAdHidden: ");
                mIsRewardedAdReady = false;
                // Here the reload is requested before the close is reported, the reverse of the
                // interstitial order.
                maxRewardedAd.loadAd();

                onRewardedVideoWasClosed("applovin", getAdInfoMap(ad,"RewardedVideo"));

            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Log.d(TAG, "Rewarded onAdClicked: ");
                onRewardedVideoWasClicked("applovin", getAdInfoMap(ad,"RewardedVideo"));

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.d(TAG, "Rewarded onAdDisplayFailed: " + error.getMessage());
                mIsRewardedAdReady = false;
                maxRewardedAd.loadAd();
            }
        });


        // Load the first ad
        maxRewardedAd.loadAd();
    }

    private void loadBanner(Activity activity){
        Log.d(TAG, "loadBanner: " );

        // The banner view is built and attached once; showBanner and hideBanner only toggle it
        // afterwards.
        mBannerView = new MaxAdView( baseAdConfig.getBannerAdId(), activity);
        mBannerView.setListener( new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                Log.d(TAG, "onAdExpanded: ");
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                Log.d(TAG, "onAdCollapsed: ");

            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                mHasBannerLoaded = true;
                banner_network_name = ad.getNetworkName();

                Log.d(TAG, "Banner ==> onAdLoaded: " + banner_network_name);
                Log.d(TAG, "Banner ==> getNetworkName: " + ad.getNetworkName());
                Log.d(TAG, "Banner ==> getNetworkPlacement: " + ad.getNetworkPlacement());
                Log.d(TAG, "Banner ==> getAdUnitId: " + ad.getAdUnitId());
                Log.d(TAG, "Banner ==> Revenue: " + ad.getRevenue());
                Log.d(TAG, "Banner ==> RevenuePrecision: " + ad.getRevenuePrecision());
                Log.d(TAG, "Banner ==> RequestLatencyMillis: " + ad.getRequestLatencyMillis());

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.d(TAG, "Banner onAdLoadFailed: " + error.getMessage());
                // Banners get no scheduled retry; the next showBanner call asks the view to load
                // again.
                mHasBannerLoaded = false;

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Log.d(TAG, "Banner onAdDisplayed: ");
                onBannerWasShowed("applovin", getAdInfoMap(ad,"Banner"));

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Log.d(TAG, "onAdHidden: ");
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Log.d(TAG, "Banner onAdClicked: ");
                onBannerWasClicked("applovin", getAdInfoMap(ad,"Banner"));
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.d(TAG, "onAdDisplayFailed: " + error.getMessage());
            }
        });

        // 50 dp is converted to pixels for the screen density, for example 150 px at density 3.
        int heightPx = AppLovinSdkUtils.dpToPx( activity, 50 );
        mBannerView.setLayoutParams( new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx ));
        mBannerView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        // The container is emptied before adding, so only this banner view stays in it.
        ViewGroup bannerContainer = mThisActivity.getAdView().findViewById(R.id.bannerContainer);
        bannerContainer.removeAllViews();
        bannerContainer.setVisibility(View.VISIBLE);
        bannerContainer.addView( mBannerView );

    }

    @Override
    public void showBanner(boolean isTop, String place, Activity activity) {
        if(!baseAdConfig.isOpenBannerAd()) return;

        // Before the first successful load, the call only requests a load and leaves placement,
        // visibility and refresh unchanged.
        if (mHasBannerLoaded){
            if(place != null && !place.isEmpty()){
                // The placement is the caller's tag, an underscore and the network name, so tag
                // "menu" with network "N" gives "menu_N".
                mBannerView.setPlacement(place+"_"+banner_network_name);
                Log.d(TAG, "showBanner: "+place+"_"+banner_network_name);
            }
            mBannerView.setVisibility( View.VISIBLE );
            mBannerView.startAutoRefresh();
        }else{
            // The null check covers banners that are enabled but not yet built, as before SDK
            // initialization completes.
            if(mBannerView != null){
                mBannerView.loadAd();
            }
        }

    }

    @Override
    public void hideBanner(Activity activity) {
        if(!baseAdConfig.isOpenBannerAd()) return;

        if(mBannerView == null){
            return;
        }
        mBannerView.setVisibility( View.GONE );
        // Auto refresh stays stopped while hidden and is restarted by showBanner.
        mBannerView.stopAutoRefresh();
    }

    @Override
    public void showNativeAd(String showScene, int pixelY, Activity activity) {
    }

    @Override
    public boolean isNativeAdReady(Activity activity) {
        return false;
    }

    @Override
    public void hideNativeAd(Activity activity) {
    }

    @Override
    public void showInterstitialAdForTag(String place, Activity activity) {
        // Calls made while no ad is ready are dropped without any callback; callers can check
        // isInterstitialAdAvailableForTag first.
        if(mIsInterstitialAdReady) {
            if(place != null && !place.isEmpty()){
                maxInterstitialAd.showAd(place+"_"+inters_network_name);

                Log.d(TAG, "showInterstitialAdForTag: "+place+"_"+inters_network_name);

            }else{
                maxInterstitialAd.showAd();
            }
        }
    }

    @Override
    public boolean isInterstitialAdAvailableForTag(String place, Activity activity) {
        // Reports false for a disabled format whatever the ready flag holds.
        if(!baseAdConfig.isOpenInterstitialAd()) return false;
        return mIsInterstitialAdReady;
    }

    @Override
    public void showIncentivizedAdForTag(String place, Activity activity) {
        // Same rules as the interstitial: dropped when not ready, and a non-empty tag gets the
        // network name appended.
        if(mIsRewardedAdReady) {
            if(place != null && !place.isEmpty()){
                maxRewardedAd.showAd(place+"_"+reward_network_name);

                Log.d(TAG, "showIncentivizedAdForTag: "+place+"_"+reward_network_name);

            }else{
                maxRewardedAd.showAd();
            }
        }
    }

    @Override
    public boolean isIncentivizedAdAvailableForTag(String place, Activity activity) {
        if(!baseAdConfig.isOpenRewardAd()) return false;
        return mIsRewardedAdReady;
    }

    @Override
    public void ShowAdDebugger() {
        // Looks the SDK up again from the stored activity instead of using the appLovinSdk field.
        AppLovinSdk.getInstance( mThisActivity ).showMediationDebugger();
    }

    /**
     * Builds the string map sent with click, close and show events. Revenue is formatted to at
     * most five decimals with trailing zeros dropped, for example 1.23456789 becomes "1.23457".
     */
    private HashMap<String,String> getAdInfoMap(MaxAd ad, String format){
        HashMap<String, String> adInfo = new HashMap<>();

        // Any exception is printed, and the map comes back with whatever entries were put before
        // it was thrown.
        try {
            adInfo.put("type", "applovin");
            adInfo.put("publisher_revenue", new DecimalFormat("#.#####").format(ad.getRevenue()));
            adInfo.put("currency", "USD");
            adInfo.put("adunit_format", format);
            adInfo.put("adunit_id", ad.getAdUnitId());
            adInfo.put("network_type", ad.getNetworkName());
            adInfo.put("network_placement_id", ad.getNetworkPlacement());
            // The map is logged as indented JSON; the returned map is the same object, unchanged.
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            Log.d(TAG,  gson.toJson(adInfo));
        }catch (Exception e){
            e.printStackTrace();
        }
        return adInfo;
    }


}
