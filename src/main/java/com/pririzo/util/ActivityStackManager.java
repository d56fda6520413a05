package com.pririzo.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the running activities in the order they were created; the top one is the current.
 */
public class ActivityStackManager {
    private static final String TAG = "HG-ActivityStackManager";

    private static ActivityStackManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    public static ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    private ActivityStackManager() {
    }

    public void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    public void popActivity(Activity activity) {
        // Removes the activity wherever it sits, not just at the top, so the rest keep their order
        // when activities finish out of order. An activity pushed twice needs two pops.
        activityStack.remove(activity);
    }

    /**
     * The activity pushed last and not yet popped, or null when none is running.
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.peek();
    }
}
