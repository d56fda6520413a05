package com.pririzo.permission;

import android.app.Activity;
import android.util.Log;

import com.pririzo.permission.handle.Handle;
import com.pririzo.permission.handle.RuntimeHandle;

import java.util.ArrayList;

/**
 * Checks the given permissions as soon as it is created, asks for the missing ones one after the
 * other, and reports the outcome through onTrue (all granted) or onFalse (any not granted). The
 * answers come back through PermissionActivity, so callers do not forward
 * onRequestPermissionsResult.
 */
public abstract class UsesPermission {
    private static final String TAG = "HG-UsesPermission";

    private final Activity activity;
    private final String[] permissions;
    private final Handle handle = new RuntimeHandle();
    /**
     * Holds the permissions that were granted. The next list holds those refused for good,
     * including ones never asked because Check already said so. The third holds those refused but
     * askable again, and is filled only from answers.
     */
    private final ArrayList<String> truePermissions = new ArrayList<>();
    private final ArrayList<String> finallyRejectedPermissions = new ArrayList<>();
    private final ArrayList<String> rejectedPermissions = new ArrayList<>();
    /**
     * The next permission to check. It only moves forward, so each entry is checked before it is
     * requested and never revisited.
     */
    private int index = 0;

    public UsesPermission(Activity activity, String... permissions) {
        this.activity = activity;
        this.permissions = permissions;
        // When nothing has to be asked, onTrue or onFalse runs inside this call, before a subclass
        // constructor body has run.
        next();
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Called when every permission is granted.
     */
    protected abstract void onTrue(ArrayList<String> truePermissions);

    /**
     * Called when any permission is not granted: those that may not be asked again, those that may,
     * and all that were not granted.
     */
    protected void onFalse(ArrayList<String> finallyRejectedPermissions,
                           ArrayList<String> rejectedPermissions,
                           ArrayList<String> falsePermissions) {
    }

    // Checks the permissions from the current index on and stops at the first one that has to be
    // asked for; its answer resumes the walk.
    private void next() {
        while (index < permissions.length) {
            String permission = permissions[index++];
            Handle.CheckResult result = handle.Check(this, permission);
            Log.d(TAG, "check " + permission + ": " + result);
            if (result.IsResolve) {
                truePermissions.add(permission);
            } else if (result.IsFinalReject) {
                finallyRejectedPermissions.add(permission);
            } else {
                // The walk pauses here. onRequestResult re-checks this permission and then
                // continues from index.
                handle.Request(this, permission, () -> onRequestResult(permission));
                return;
            }
        }
        finish();
    }

    private void onRequestResult(String permission) {
        // The answer is read by checking again, because the callback carries no result.
        Handle.CheckResult result = handle.Check(this, permission);
        Log.d(TAG, "answer " + permission + ": " + result);
        if (result.IsResolve) {
            truePermissions.add(permission);
        } else if (result.IsFinalReject) {
            finallyRejectedPermissions.add(permission);
        } else {
            rejectedPermissions.add(permission);
        }
        next();
    }

    private void finish() {
        // This compares counts, not names. An empty list calls onTrue with an empty list, and a
        // repeated permission is checked and counted once per occurrence.
        if (truePermissions.size() == permissions.length) {
            onTrue(truePermissions);
            return;
        }
        ArrayList<String> falsePermissions = new ArrayList<>();
        // falsePermissions keeps the caller's order. A repeated name appears as often as it was
        // given.
        for (String permission : permissions) {
            if (!truePermissions.contains(permission)) {
                falsePermissions.add(permission);
            }
        }
        onFalse(finallyRejectedPermissions, rejectedPermissions, falsePermissions);
    }
}
