// Stand-in for the AppLovin MAX SDK's com.applovin.sdk.AppLovinSdkUtils (the ad service is not
// rebuilt here).
package com.applovin.sdk;

import android.content.Context;

/**
 * Helpers of the SDK.
 */
public class AppLovinSdkUtils {

    /**
     * Density-independent pixels to pixels for the screen of the context.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
