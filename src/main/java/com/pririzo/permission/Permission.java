package com.pririzo.permission;

/**
 * The Android permission names that the project asks for through UsesPermission.
 */
public class Permission {
    /**
     * These are plain strings equal to the android.Manifest.permission values, so they can be
     * passed to UsesPermission as they are.
     */
    public static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static final String REQUEST_INSTALL_PACKAGES = "android.permission.REQUEST_INSTALL_PACKAGES";
}
