// Stand-in for the Google Mobile Ads (AdMob) SDK's com.google.android.gms.ads.AdError (not rebuilt
// here).
package com.google.android.gms.ads;

/**
 * Why an ad failed, as a code and a message.
 */
public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
