/*
 * Handles Firebase Cloud Messaging token refreshes. A new token is passed to Adjust only when the
 * "firebase" SDK config enables pushAdjust.
 */
package com.pririzo.firebase;

import android.util.Log;

import com.adjust.sdk.Adjust;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.pririzo.core.SdkManager;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "HG-FirebaseMessagingService";
    FirebaseConfig firebaseConfig;
    boolean isLoaded = false;
    /**
     * Loads the config at most once per service instance. isLoaded is set before the lookup, so a
     * null result is not looked up again.
     */
    void loadConfig(){
        if(isLoaded) return;
        isLoaded = true;
        firebaseConfig = SdkManager.getInstance().getSDKConfig("firebase",FirebaseConfig.class);
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        loadConfig();
        // Without a "firebase" config the token is not forwarded.
        boolean pushAdjust = firebaseConfig != null && firebaseConfig.isPushAdjust();
        Log.d(TAG, "onNewToken: "+pushAdjust);
        if(pushAdjust){
            Log.d(TAG, "onNewToken: Adjust PushToken");
            // Passes the token with this service as the Android context.
            Adjust.setPushToken(token,this);
        }else {
            Log.d(TAG, "onNewToken: not open");
        }
    }



}
