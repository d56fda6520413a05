// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger (the Facebook SDK is not
// served as plain jars): app events are printed and recorded, not sent.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.TreeMap;

/**
 * Logs app events. Each event is printed and kept in loggedEvents as its name followed by its
 * parameters as a sorted map, e.g. "AdImpression {ad_type=interstitial, fb_currency=USD}".
 */
public class AppEventsLogger {
    /** Every event logged, oldest first. */
    public static final List<String> loggedEvents = Collections.synchronizedList(new ArrayList<>());

    private static volatile String userID;

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        System.out.println("[Facebook] app activated: " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void setUserID(String userID) {
        System.out.println("[Facebook] user id set: " + userID);
        // Never added to recorded events; the real SDK sends it with each event.
        AppEventsLogger.userID = userID;
    }

    public static String getUserID() {
        return userID;
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        record("logEvent", eventName + parametersText(parameters));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        record("logPurchase", "fb_mobile_purchase " + purchaseAmount + " " + currency.getCurrencyCode()
                + parametersText(parameters));
    }

    /**
     * Events are recorded at once and sent nowhere, so there is nothing to flush.
     */
    public void flush() {
    }

    private static void record(String call, String event) {
        System.out.println("[Facebook] " + call + " " + event);
        loggedEvents.add(event);
    }

    private static String parametersText(Bundle parameters) {
        if (parameters == null) {
            return "";
        }
        TreeMap<String, Object> sorted = new TreeMap<>();
        for (String key : parameters.keySet()) {
            sorted.put(key, parameters.get(key));
        }
        return " " + sorted;
    }
}
