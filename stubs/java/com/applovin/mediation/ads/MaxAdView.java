// Stand-in for the AppLovin MAX SDK's com.applovin.mediation.ads.MaxAdView (the ad service is not
// rebuilt here): a banner view.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

/**
 * A banner of one unit. Loads answer on the main looper; a loaded banner is displayed when it is
 * on screen and auto refresh is on (after the load, and on each startAutoRefresh). Tapping a
 * loaded banner reports a click.
 */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MaxAdViewAdListener listener;
    private String placement = "";
    private int gravity;
    private boolean autoRefresh = true;
    private MaxAd loadedAd;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        setOnClickListener(v -> {
            if (loadedAd != null) {
                System.out.println("[AppLovin] banner clicked: " + adUnitId);
                listener.onAdClicked(currentAd());
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setPlacement(String placement) {
        this.placement = placement == null ? "" : placement;
    }

    /**
     * Where the ad sits inside this view.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void loadAd() {
        long requested = SystemClock.uptimeMillis();
        mainHandler.post(() -> {
            // Only an empty id fails here; the real SDK also fails on no fill.
            if (adUnitId == null || adUnitId.isEmpty()) {
                System.out.println("[AppLovin] banner load failed: empty ad unit id");
                listener.onAdLoadFailed(adUnitId, new MaxError("empty ad unit id"));
                return;
            }
            loadedAd = new MaxAd(adUnitId, placement, SystemClock.uptimeMillis() - requested);
            System.out.println("[AppLovin] banner loaded: " + adUnitId);
            listener.onAdLoaded(loadedAd);
            if (autoRefresh) {
                display();
            }
        });
    }

    public void startAutoRefresh() {
        autoRefresh = true;
        // Re-displays the same ad; the real SDK loads new banners on a timer.
        mainHandler.post(this::display);
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
        System.out.println("[AppLovin] banner auto refresh stopped: " + adUnitId);
    }

    private void display() {
        if (loadedAd == null || !isShown()) {
            return;
        }
        System.out.println("[AppLovin] banner shown: " + adUnitId
                + (placement.isEmpty() ? "" : " (placement " + placement + ")"));
        listener.onAdDisplayed(currentAd());
    }

    private MaxAd currentAd() {
        return new MaxAd(adUnitId, placement, loadedAd.getRequestLatencyMillis());
    }
}
