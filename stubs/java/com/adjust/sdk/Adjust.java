// Stand-in for the Adjust SDK's com.adjust.sdk.Adjust (the attribution service is not served
// here): the push token is printed and kept, not sent.
package com.adjust.sdk;

import android.content.Context;

/**
 * The Adjust attribution SDK.
 */
public class Adjust {
    private static volatile String pushToken;

    public static void setPushToken(String token, Context context) {
        System.out.println("[Adjust] push token set: " + token);
        pushToken = token;
    }

    public static String getPushToken() {
        return pushToken;
    }
}
