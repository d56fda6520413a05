/*
 * Sends a login event to a remote endpoint. loginBI collects an id from the caller, the app's
 * package name, the current time and a 16-character random nonce, and posts them as form fields
 * through OKHTTPTool. The outcome is only logged; nothing is returned or retried.
 */
package com.pririzo.applovin;

import android.util.Log;

import com.pririzo.AppActivity;
import com.pririzo.util.OKHTTPTool;
import com.pririzo.util.OKHttpDataResponse;

import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class MaxBI {
    private static final String TAG = "HG-MaxBI";

    private static String baseUrl = "http://login-service.example";

    public static void loginBI(String appsflyerId){
        HashMap<String, String> params = new HashMap<>();
        params.put("appsflyer_id",  appsflyerId);
        params.put("bundle_id", AppActivity.appActivity().getPackageName());
        // The timestamp is milliseconds since the epoch, written as a decimal string.
        params.put("timestamp", String.format("%s",new Date().getTime()));
        params.put("nonce", getRandomString(16));

        OKHTTPTool.postwww(getLoginUrl(), params, true, new OKHttpDataResponse() {
            @Override
            public void onError(Exception error) {
                Log.d(TAG, "login onError: "+ error.getMessage());
            }

            @Override
            public void onSuccess(Object data) {
                Log.d(TAG, "login onSuccess: "+ data.toString());
            }
        });
    }

    private  static String getLoginUrl(){
        return String.format("%s%s",baseUrl,"/api/login");
    }

    /**
     * Builds a string of length characters drawn from letters and digits using SecureRandom; a
     * length of 0 gives an empty string.
     */
    public static String getRandomString(int length){
        String chars="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random=new SecureRandom();
        StringBuffer stringBuffer=new StringBuffer();
        for(int i=0;i<length;i++){
            // The bound 62 matches the alphabet length (26 + 26 + 10), so every index in chars can
            // be drawn.
            int index=random.nextInt(62);
            stringBuffer.append(chars.charAt(index));
        }
        return stringBuffer.toString();
    }

}
