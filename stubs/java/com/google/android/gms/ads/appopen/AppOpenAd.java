// Stand-in for the Google Mobile Ads (AdMob) SDK's com.google.android.gms.ads.appopen.AppOpenAd
// (the ad service is not rebuilt here).
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * An app-open ad. Loads answer on the main looper (loaded for a non-empty unit id, failed for an
 * empty one); a shown ad is shown, makes an impression and is dismissed.
 */
public class AppOpenAd {
    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;

    /**
     * Answers AppOpenAd.load.
     */
    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }

    private AppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            AppOpenAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Only an empty id fails; real loads also fail on no fill.
            if (adUnitId == null || adUnitId.isEmpty()) {
                System.out.println("[AdMob] app-open ad load failed: empty ad unit id");
                // 1: an invalid request
                loadCallback.onAdFailedToLoad(new LoadAdError(1, "empty ad unit id"));
            } else {
                System.out.println("[AdMob] app-open ad loaded: " + adUnitId);
                loadCallback.onAdLoaded(new AppOpenAd(adUnitId));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            System.out.println("[AdMob] app-open ad shown: " + adUnitId);
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            // Dismissed at once; the real ad waits for the user to close it.
            System.out.println("[AdMob] app-open ad dismissed: " + adUnitId);
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
