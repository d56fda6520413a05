/*
 * Keeps one AdMob app-open ad ready and shows it whenever the game activity starts. The
 * constructor registers for activity lifecycle callbacks and starts the first load;
 * onActivityStarted shows the held ad, and its dismissal or show failure clears it and loads the
 * next. Three fields coordinate this: appOpenAd is the ready ad, isLoadingAd blocks overlapping
 * loads and isShowingAd blocks a second show. Shown and clicked events go to NotificationCenter
 * with a fixed info map.
 */
package com.pririzo.admob;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.pririzo.AppActivity;
import com.pririzo.notify.NotificationCenter;

import java.util.HashMap;

/**
 * AdMob app-open (splash) ad: loaded ahead, shown when the game activity comes to the foreground,
 * then the next one loaded.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "HG-AppOpenManager";

    private final Application application;
    private final String unitId;
    private AppOpenAd appOpenAd = null;
    /**
     * Set while an AppOpenAd.load request is outstanding; cleared by either load callback.
     */
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;

    public AppOpenManager(Application application, String unitId) {
        this.application = application;
        this.unitId = unitId;
        application.registerActivityLifecycleCallbacks(this);
        // The first load starts during construction, so an ad may be ready by the time the game
        // activity starts.
        loadAd();
    }

    private void loadAd() {
        // At most one request in flight and one ad held: a call while loading or while an ad waits
        // does nothing.
        if (isLoadingAd || appOpenAd != null) {
            return;
        }
        isLoadingAd = true;
        Log.d(TAG, "loadAd: " + unitId);
        AppOpenAd.load(application, unitId, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                Log.d(TAG, "onAdLoaded: ");
                appOpenAd = ad;
                isLoadingAd = false;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(TAG, "onAdFailedToLoad: " + loadAdError);
                // After a failed load appOpenAd stays null, so onActivityStarted shows nothing.
                isLoadingAd = false;
            }
        });
    }

    private void showAd(Activity activity) {
        AppOpenAd ad = appOpenAd;
        // The callback is attached before show so the shown, clicked and dismissed events are not
        // missed.
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                Log.d(TAG, "onAdShowedFullScreenContent: ");
                NotificationCenter.getInstance().onSplashWasShowed("admob", adInfoMap());
            }

            @Override
            public void onAdClicked() {
                Log.d(TAG, "onAdClicked: ");
                NotificationCenter.getInstance().onSplashWasClicked("admob", adInfoMap());
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d(TAG, "onAdDismissedFullScreenContent: ");
                // appOpenAd must be null before loadAd, otherwise its guard sees the spent ad and
                // skips loading.
                appOpenAd = null;
                isShowingAd = false;
                loadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.d(TAG, "onAdFailedToShowFullScreenContent: " + adError);
                appOpenAd = null;
                isShowingAd = false;
                loadAd();
            }
        });
        // Marked showing before show(), so another start of the game activity during the ad does
        // not show it twice.
        isShowingAd = true;
        ad.show(activity);
    }

    /**
     * The keys the trackers read; AdMob reports no revenue here.
     */
    private HashMap<String, String> adInfoMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "admob");
        map.put("publisher_revenue", "0");
        map.put("currency", "USD");
        map.put("adunit_format", "AppOpen");
        map.put("adunit_id", unitId);
        map.put("network_type", "admob");
        return map;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the game activity shows the ad, and only one at a time.
        if (activity instanceof AppActivity && appOpenAd != null && !isShowingAd) {
            // E.g. returning from the background starts AppActivity again and, with an ad loaded,
            // shows it.
            showAd(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
