/*
 * Managers are services themselves. A subclass exposes its loaded services through
 * commonInterfaces(), and this class passes each agreement, SDK start, login, real-name and
 * permission call to them in list order. With an empty list each call does nothing.
 */
package com.pririzo.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pririzo.baseservice.BaseService;
import com.pririzo.interfaces.LifeCycleInterface;

import java.util.List;

/**
 * The managers' common part: services are loaded by class name through BaseService.loadService,
 * and every lifecycle call that a manager does not override goes to each of commonInterfaces().
 */
public abstract class BaseManager extends BaseService {

    /**
     * The loaded services that receive the lifecycle calls.
     */
    protected abstract List<LifeCycleInterface> commonInterfaces();

    @Override
    public void onAttachBaseContext(Application application, Context base) {
        // commonInterfaces() is fetched on each call, so services added later get every subsequent
        // call.
        for (LifeCycleInterface service : commonInterfaces()) {
            // A service that throws stops the loop, and the services after it miss this call.
            service.onAttachBaseContext(application, base);
        }
    }

    @Override
    public void onApplicationCreate(Application application) {
        for (LifeCycleInterface service : commonInterfaces()) {
            service.onApplicationCreate(application);
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        for (LifeCycleInterface service : commonInterfaces()) {
            // Each override passes its arguments unchanged; AppActivity passes itself as the
            // activity.
            service.onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onStart(Activity activity) {
        for (LifeCycleInterface service : commonInterfaces()) {
            service.onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        for (LifeCycleInterface service : commonInterfaces()) {
            service.onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        for (LifeCycleInterface service : commonInterfaces()) {
            service.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        for (LifeCycleInterface service : commonInterfaces()) {
            service.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        for (LifeCycleInterface service : commonInterfaces()) {
            service.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        for (LifeCycleInterface service : commonInterfaces()) {
            service.onDestroy(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (LifeCycleInterface service : commonInterfaces()) {
            // Every service sees every result, whatever its requestCode; each must filter for its
            // own codes.
            service.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onSDKInit(Activity activity, String name) {
        // From AppActivity.onCreate this runs only after onUserAgrees, and only when the agreement
        // is on record.
        for (LifeCycleInterface service : commonInterfaces()) {
            service.onSDKInit(activity, name);
        }
    }

    @Override
    public void onUserAgrees(Activity activity) {
        for (LifeCycleInterface service : commonInterfaces()) {
            service.onUserAgrees(activity);
        }
    }

    @Override
    public void onUserLogin(Activity activity, String uid) {
        // uid is the id the login produced, e.g. the device id from AppActivity's fallback login.
        for (LifeCycleInterface service : commonInterfaces()) {
            service.onUserLogin(activity, uid);
        }
    }

    @Override
    public void doDealRealNameVerified(Activity activity) {
        for (LifeCycleInterface service : commonInterfaces()) {
            // Forwarded like the rest; the services decide what the real-name step does.
            service.doDealRealNameVerified(activity);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (LifeCycleInterface service : commonInterfaces()) {
            // Permission arrays go to each service as the same array objects.
            service.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }
}
