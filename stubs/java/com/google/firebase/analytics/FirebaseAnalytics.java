// Stand-in for Firebase Analytics' com.google.firebase.analytics.FirebaseAnalytics (Firebase is not
// served here): events are printed and recorded, not sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

/**
 * Logs analytics events. Each event is printed and kept in loggedEvents as its name followed by
 * its parameters as a sorted map, e.g. "ad_impression {ad_format=Interstitial, value=0.0}".
 */
public class FirebaseAnalytics {
    /** Every event logged, oldest first. */
    public static final List<String> loggedEvents = Collections.synchronizedList(new ArrayList<>());

    private static FirebaseAnalytics instance;
    private static volatile String userId;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Unlike Firebase, which uploads events, this stub only prints and records them.
     */
    public void logEvent(String name, Bundle params) {
        String event = name;
        if (params != null) {
            TreeMap<String, Object> sorted = new TreeMap<>();
            for (String key : params.keySet()) {
                sorted.put(key, params.get(key));
            }
            event += " " + sorted;
        }
        System.out.println("[Firebase] logEvent " + event);
        loggedEvents.add(event);
    }

    public void setUserId(String id) {
        System.out.println("[Firebase] user id set: " + id);
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }
}
