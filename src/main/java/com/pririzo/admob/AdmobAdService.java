package com.pririzo.admob;

import android.app.Activity;
import android.util.Log;

import com.pririzo.AppActivity;
import com.pririzo.util.ActivityStackManager;

/**
 * AdMob side of the game: quits through the confirm dialog on the current activity.
 */
public class AdmobAdService {
    private static final String TAG = "HG-AdmobAdService";

    private static AdmobAdService instance;

    /**
     * Created on first call, with no locking.
     */
    public static AdmobAdService getInstance() {
        if (instance == null) {
            instance = new AdmobAdService();
        }
        return instance;
    }

    private AdmobAdService() {
    }

    /**
     * Shows the quit confirm dialog on the top activity.
     */
    public void QuitApp() {
        Activity top = ActivityStackManager.getInstance().currentActivity();
        Log.d(TAG, "QuitApp: " + top);
        // The dialog goes on the top activity, which may differ from the game activity;
        // appActivity() must already be set.
        AppActivity.appActivity().QuitAppByDebug(top);
    }
}
