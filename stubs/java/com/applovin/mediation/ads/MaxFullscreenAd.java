// Part of the stand-in for the AppLovin MAX SDK (the ad service is not rebuilt here): what the
// interstitial and the rewarded ad share. Not a class of the real SDK.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

/**
 * A full-screen ad of one unit: loads answer on the main looper (loaded for a non-empty unit id,
 * failed for an empty one); a shown ad is displayed, then hidden, and is used up.
 */
abstract class MaxFullscreenAd {
    private final String format;
    final String adUnitId;
    MaxAdListener listener;
    private MaxAd loadedAd;

    MaxFullscreenAd(String format, String adUnitId) {
        this.format = format;
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        long requested = SystemClock.uptimeMillis();
        new Handler(Looper.getMainLooper()).post(() -> {
            // Only an empty id fails; the real SDK also fails on no fill.
            if (adUnitId == null || adUnitId.isEmpty()) {
                System.out.println("[AppLovin] " + format + " load failed: empty ad unit id");
                listener.onAdLoadFailed(adUnitId, new MaxError("empty ad unit id"));
            } else {
                loadedAd = new MaxAd(adUnitId, "", SystemClock.uptimeMillis() - requested);
                System.out.println("[AppLovin] " + format + " loaded: " + adUnitId);
                listener.onAdLoaded(loadedAd);
            }
        });
    }

    public void showAd() {
        showAd(null);
    }

    public void showAd(String placement) {
        MaxAd loaded = loadedAd;
        loadedAd = null;
        String place = placement == null ? "" : placement;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loaded == null) {
                System.out.println("[AppLovin] " + format + " not shown, no ad loaded: " + adUnitId);
                listener.onAdDisplayFailed(new MaxAd(adUnitId, place, 0), new MaxError("ad not ready"));
                return;
            }
            MaxAd ad = new MaxAd(adUnitId, place, loaded.getRequestLatencyMillis());
            System.out.println("[AppLovin] " + format + " shown: " + adUnitId
                    + (place.isEmpty() ? "" : " (placement " + place + ")"));
            listener.onAdDisplayed(ad);
            // Hidden at once here; the real ad stays until the user closes it.
            onWatched(ad);
            System.out.println("[AppLovin] " + format + " hidden: " + adUnitId);
            listener.onAdHidden(ad);
        });
    }

    /**
     * What happens between display and hide; nothing for an interstitial.
     */
    void onWatched(MaxAd ad) {
    }
}
