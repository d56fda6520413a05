package com.pririzo.permission.handle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pririzo.permission.PermissionActivity;
import com.pririzo.permission.UsesPermission;

/**
 * Handle for runtime permissions: checks with checkSelfPermission and asks through
 * PermissionActivity. Which permissions were asked for is kept in the "yh_permission" preference,
 * so that a refusal with "don't ask again" is told apart from never having asked.
 */
public class RuntimeHandle extends Handle {
    private static final String TAG = "HG-RuntimeHandle";
    /**
     * The key is the permission name, set to true once that permission has been asked for. Nothing
     * here clears it.
     */
    private static final String PREFS = "yh_permission";

    @Override
    public CheckResult Check(UsesPermission usesPermission, String permission) {
        // Before Android 6 permissions are granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return CheckResult.Resolve;
        }
        Activity activity = usesPermission.getActivity();
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return CheckResult.Resolve;
        }
        // Not granted after being asked, and Android no longer offers an explanation: the user
        // chose not to be asked again, so a request would show nothing.
        if (prefs(activity).getBoolean(permission, false)
                && !activity.shouldShowRequestPermissionRationale(permission)) {
            return CheckResult.FinalReject;
        }
        // Never asked, or asked while Android still offers a rationale: the permission may be
        // asked again.
        return CheckResult.Reject;
    }

    @Override
    public void Request(UsesPermission usesPermission, String permission, RequestCallback callback) {
        Activity activity = usesPermission.getActivity();
        // Recorded before asking, so a later Check can recognise a refusal even if the app stops
        // before the answer arrives.
        prefs(activity).edit().putBoolean(permission, true).apply();
        int requestId = PermissionActivity.addCallback(callback);
        Intent intent = new Intent(activity, PermissionActivity.class);
        // One permission per request. UsesPermission asks for them one after another.
        intent.putExtra(PermissionActivity.EXTRA_PERMISSIONS, new String[]{permission});
        intent.putExtra(PermissionActivity.EXTRA_REQUEST_ID, requestId);
        activity.startActivity(intent);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
