/*
 * Persists small values in SharedPreferences and keeps one UserData instance whose flags are
 * stored as a Gson JSON string under the key yh_userdata. getInstance loads that instance lazily
 * through loadData, and writeData saves the shared instance back. The static get and set helpers
 * read and write typed values in a named preferences file, defaulting to shareLocalConfig, and
 * reach the Application through SdkManager.
 */
package com.pririzo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.pririzo.core.SdkManager;

import java.util.Map;

public class UserData {
    private static final String TAG = "HG-UserData";
    private static UserData yhUserData;
    private static Gson gson = new Gson();

    public static UserData getInstance() {
        if (yhUserData == null) {
            loadData();
        }
        return yhUserData;
    }

    public static void loadData() {
        String userDataStr = UserData.getLocalData("yh_userdata", "");
        // When the key is missing, getLocalData returns the very "" literal passed in, so this
        // identity comparison takes the first branch.
        if (userDataStr == "") {
            Log.d(TAG, "loadData: null");
        } else {
            try {
                yhUserData = gson.fromJson(userDataStr, UserData.class);
            } catch (Exception e) {
                Log.d(TAG, "loadData: " + e.getMessage());
            }
        }
        // Missing or unparseable data leaves a fresh instance with defaults: firstOpen true, the
        // other flags false.
        if (yhUserData == null) {
            yhUserData = new UserData();
        }
    }

    public void writeData() {
        // Serializes the shared yhUserData rather than this; Gson skips the static fields, so only
        // the four boolean flags are stored.
        String userDataStr = gson.toJson(yhUserData);
        UserData.setLocalData("yh_userdata", userDataStr);
    }

    public static <T> void setLocalData(String filePath, String k, T v) {
        String fileName = filePath;
        if (filePath == "" || filePath.equals("null")) {
            fileName = "shareLocalConfig";
        }
        SharedPreferences preferences = SdkManager.getInstance().getApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Only Float, Integer, String and Boolean are written; any other type, such as Long, or a
        // null v stores nothing, though commit still runs synchronously on the calling thread.
        if (v instanceof Float) {
            editor.putFloat(k, (Float) v);
        } else if (v instanceof Integer) {
            editor.putInt(k, (Integer) v);
        } else if (v instanceof String) {
            editor.putString(k, (String) v);
        } else if (v instanceof Boolean) {
            editor.putBoolean(k, (Boolean) v);
        }
        editor.commit();
    }

    public static <T> void setLocalData(String k, T v) {
        setLocalData("shareLocalConfig", k, v);
    }

    /**
     * Returns the stored object cast unchecked to T. A stored type different from defValue's type
     * fails with ClassCastException at the caller's use site.
     */
    public static <T> T getLocalData(String filePath, String k, T defValue) {
        String fileName = filePath;
        if (filePath == "" || filePath.equals("null")) {
            fileName = "shareLocalConfig";
        }
        SharedPreferences preferences = SdkManager.getInstance().getApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (preferences == null) {
            return defValue;
        } else {
            Map all = preferences.getAll();
            // getAll returns whatever type was stored and the cast to T is unchecked; e.g.
            // saveYear stored as Integer comes back as Integer for a default of 0.
            Object obj = all.get(k);
            if (obj != null) {
                return (T) obj;
            } else {
                return defValue;
            }
        }
    }

    public static <T> T getLocalData(String k, T defValue) {
        return getLocalData("shareLocalConfig", k, defValue);
    }


    /**
     * Persisted flags: Gson writes and reads them by these field names, so renaming one loses its
     * stored value.
     */
    boolean firstOpen = true;
    boolean agreement = false;
    boolean noAds = false;
    boolean req_READ_PHONE_STATE = false;

    public boolean isFirstOpen() {
        return firstOpen;
    }

    public void setFirstOpen(boolean firstOpen) {
        this.firstOpen = firstOpen;
    }

    public boolean isAgreement() {
        return agreement;
    }

    public void setAgreement(boolean agreement) {
        this.agreement = agreement;
    }

    public boolean isNoAds() {
        return noAds;
    }

    public void setNoAds(boolean noAds) {
        this.noAds = noAds;
    }

    public boolean isReq_READ_PHONE_STATE() {
        return req_READ_PHONE_STATE;
    }

    public void setReq_READ_PHONE_STATE(boolean req_READ_PHONE_STATE) {
        this.req_READ_PHONE_STATE = req_READ_PHONE_STATE;
    }
}
