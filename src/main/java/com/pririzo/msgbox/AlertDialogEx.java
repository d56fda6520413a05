/*
 * Shows a modal alert from static helpers, and every overload goes through buildMsg, with the
 * shorter ones filling in default button labels.
 */
package com.pririzo.msgbox;

import android.app.Activity;
import android.app.AlertDialog;

public class AlertDialogEx {
    public static void show(Activity act, String title, String msg) {
        buildMsg(act, title, msg, "确定", "取消", null);
    }

    public static void show(Activity act, String title, String msg, AlertDialogButtonEvent event) {
        buildMsg(act, title, msg, "确定", "取消", event);
    }

    public static void show(Activity act, String title, String msg, String okBtnText, String cancelBtnText, AlertDialogButtonEvent event) {
        buildMsg(act, title, msg, okBtnText, cancelBtnText, event);
    }

    private static void buildMsg(Activity act, String title, String msg, String okBtnText, String cancelBtnText, AlertDialogButtonEvent event) {
        AlertDialog.Builder build = new AlertDialog.Builder(act);
        build.setTitle(title);
        build.setMessage(msg);
        // Back presses and outside taps cannot close the dialog, so only a button dismisses it.
        build.setCancelable(false);
        build.setPositiveButton(okBtnText, (dialog, which) -> {
            dialog.dismiss();
            if (event != null) {
                event.OK();
            }
        });

        // The cancel button exists only when an event is given, so the three-argument show
        // displays a single OK button and its cancel label is never used.
        if (event != null) {
            build.setNegativeButton(cancelBtnText, (dialog, which) -> {
                dialog.dismiss();
                if (event != null) {
                    event.Cancel();
                }
            });
        }

        AlertDialog alertdialog = build.create();
        alertdialog.show();
    }
}
