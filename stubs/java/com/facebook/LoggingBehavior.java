// Stand-in for the Facebook SDK's com.facebook.LoggingBehavior (the Facebook SDK is not served as
// plain jars).
package com.facebook;

/**
 * What the SDK writes to the log in debug mode.
 */
public enum LoggingBehavior {
    /**
     * The real enum has more values.
     */
    APP_EVENTS
}
