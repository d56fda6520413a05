package com.pririzo.debug;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.LinkedList;

/**
 * Collects the debug log lines (from GLog and UniException) and shows them in a dialog.
 */
public class DebugDialog {
    private static final String TAG = "HG-DebugDialog";
    // Oldest lines are dropped beyond this count.
    private static final int MAX_LINES = 500;
    private static final LinkedList<String> lines = new LinkedList<>();

    /**
     * Can be called from any thread, including a crashing one through UniException. The lock keeps
     * the cap exact.
     */
    public static void addLog(String tag, String msg) {
        synchronized (lines) {
            lines.add(tag + ": " + msg);
            if (lines.size() > MAX_LINES) {
                lines.removeFirst();
            }
        }
    }

    /**
     * Shows the collected lines, oldest first; the message area scrolls.
     */
    public static void launch(Activity activity) {
        // The text is copied under the lock and the dialog is built without holding it. Lines
        // added later do not appear in a dialog that is already open.
        String text;
        synchronized (lines) {
            text = String.join("\n", lines);
        }
        new AlertDialog.Builder(activity)
                .setTitle("Debug")
                .setMessage(text)
                .setPositiveButton("OK", null)
                .show();
    }
}
