// Stand-in for the Google Mobile Ads (AdMob) SDK's com.google.android.gms.ads.MobileAds (the ad
// service is not rebuilt here).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Starts the Mobile Ads SDK.
 */
public class MobileAds {

    /**
     * Starts the SDK; the listener is answered on the main looper.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            System.out.println("[AdMob] SDK initialized");
            listener.onInitializationComplete(new InitializationStatus());
        });
    }
}
