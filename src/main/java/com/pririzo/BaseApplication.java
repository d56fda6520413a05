package com.pririzo;

import android.app.Application;
import android.content.Context;

import com.pririzo.core.SdkManager;

/**
 * The app's Application: starts SdkManager as soon as a context exists and hands it the
 * application's lifecycle.
 */
public class BaseApplication extends Application {
    private static final String TAG = "HG-BaseApplication";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This is the first point where a context exists, so SdkManager is initialised before it
        // forwards any lifecycle call.
        SdkManager.getInstance().Init(this);
        SdkManager.getInstance().onAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SdkManager.getInstance().onApplicationCreate(this);
    }
}
