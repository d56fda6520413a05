package com.pririzo.permission;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.pririzo.permission.handle.Handle;

import java.util.HashMap;

/**
 * Translucent activity that asks Android for the permissions it is started with, hands the answer
 * to the waiting request, and finishes.
 */
public class PermissionActivity extends Activity {
    private static final String TAG = "HG-PermissionActivity";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_REQUEST_ID = "requestId";
    private static final int REQUEST_CODE = 1;

    /**
     * Static, so a waiting callback outlives a recreation of this activity. Each callback is
     * removed when its answer arrives, so it runs at most once.
     */
    private static final HashMap<Integer, Handle.RequestCallback> callbacks = new HashMap<>();
    /**
     * Ids start at 1, so the default 0 read from an intent without an id matches no callback.
     */
    private static int nextRequestId = 1;

    /**
     * Keeps the callback until the answer for its request arrives; returns the request id to start
     * this activity with.
     */
    public static synchronized int addCallback(Handle.RequestCallback callback) {
        int requestId = nextRequestId++;
        callbacks.put(requestId, callback);
        return requestId;
    }

    private static synchronized Handle.RequestCallback removeCallback(int requestId) {
        return callbacks.remove(requestId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity is already waiting for the answer of the first request.
        if (savedInstanceState == null) {
            String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
            Log.d(TAG, "requestPermissions: " + String.join(",", permissions));
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult: " + requestCode);
        // Finished before the callback runs, because the callback may start the next
        // PermissionActivity for the following permission.
        finish();
        Handle.RequestCallback callback = removeCallback(getIntent().getIntExtra(EXTRA_REQUEST_ID, 0));
        if (callback != null) {
            callback.onResult();
        }
    }
}
