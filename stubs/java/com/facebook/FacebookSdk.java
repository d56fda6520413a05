// Stand-in for the Facebook SDK's com.facebook.FacebookSdk (the Facebook SDK is not served as plain
// jars): start-up and debug settings of the SDK.
package com.facebook;

import android.content.Context;

import java.util.EnumSet;
import java.util.Set;

/**
 * The Facebook SDK's start-up and settings.
 */
public class FacebookSdk {
    private static volatile boolean initialized;
    private static boolean debugEnabled;
    private static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);

    /**
     * The version of this stand-in, not of a real SDK.
     */
    public static String getSdkVersion() {
        return "stand-in";
    }

    /**
     * No Graph API is reached from this stand-in.
     */
    public static String getGraphApiVersion() {
        return "stand-in";
    }

    public static void sdkInitialize(Context context) {
        System.out.println("[Facebook] SDK initialized");
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setIsDebugEnabled(boolean enabled) {
        // Never read here; the real SDK then logs its behaviors.
        debugEnabled = enabled;
    }

    public static synchronized void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }
}
