/*
 * Drives the screens and dialogs that the game reaches through UBridge static calls: the quit
 * dialog and its debug log, the uncaught-exception hook, APK install behind a permission request,
 * and the AlertDialogEx helper. Each test starts the game with AppTestBase.startGame and then
 * inspects Robolectric shadows: started intents, the latest AlertDialog and requested permissions.
 * answer is public and static so other tests can reply to the same permission flow.
 */
package com.pririzo;

import static com.pririzo.permission.Permission.REQUEST_INSTALL_PACKAGES;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.pririzo.debug.DebugDialog;
import com.pririzo.debug.UniException;
import com.pririzo.msgbox.AlertDialogButtonEvent;
import com.pririzo.msgbox.AlertDialogEx;
import com.pririzo.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ScreensTest extends AppTestBase {

    // answers the permission request that `from` started; gives what was asked
    public static String answer(Activity from, boolean grant) {
        // The activity that wanted the permission must have launched PermissionActivity as its
        // next intent. The permission extra on that intent is what this helper grants or denies.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), i.getComponent().getClassName());
        String[] asked = i.getStringArrayExtra(PermissionActivity.EXTRA_PERMISSIONS);
        // Building PermissionActivity with that intent runs its setup, which must request exactly
        // the permissions named in the extra.
        PermissionActivity p = Robolectric.buildActivity(PermissionActivity.class, i).setup().get();
        assertArrayEquals(asked, shadowOf(p).getLastRequestedPermission().requestedPermissions);
        shadowOf(p).getNextStartedActivity(); // Android's own permission screen
        // Granting in the shadow application before the result arrives lets any later permission
        // check by the app see the grant.
        if (grant) shadowOf(from.getApplication()).grantPermissions(asked);
        // 0 and -1 are Android's granted and denied result codes. The activity must finish either
        // way.
        p.onRequestPermissionsResult(1, asked, new int[]{grant ? 0 : -1});
        assertTrue(p.isFinishing());
        // Example: a request for the install permission alone yields just its name, which
        // installApkAsksThenOpensInstaller compares with REQUEST_INSTALL_PACKAGES.
        return String.join(",", asked);
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    @Test
    public void debugModeQuitDialogOpensDebugLog() throws Exception {
        var game = startGame();
        // Outside debug mode the quit dialog hides its neutral button.
        UBridge.QuitApp();
        assertEquals(View.GONE, dialog().getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        // app_debug is a private field on BridgeActivity, so reflection switches it on in the
        // running game without a restart.
        Field f = BridgeActivity.class.getDeclaredField("app_debug");
        f.setAccessible(true);
        f.set(game, true);
        DebugDialog.addLog("L", "logged");
        // After the flag is set, a new quit dialog shows a Debug neutral button. Clicking it and
        // idling the main looper opens the debug dialog, which holds the entry added above as tag:
        // message.
        UBridge.QuitApp();
        AlertDialog quit = dialog();
        assertEquals("Debug", quit.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        quit.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        AlertDialog debug = dialog();
        assertEquals("Debug", shadowOf(debug).getTitle().toString());
        assertTrue(message(debug).contains("L: logged"));
    }

    @Test
    public void uncaughtExceptionLoggedThenPassedOn() {
        var game = startGame();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passed = new ArrayList<>();
        // A recording handler is installed as the previous default, so the test can see whether
        // UniException passes uncaught exceptions on.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passed.add(e));
        try {
            UniException.getInstance().init();
            // init runs twice, yet the exception reaches the recorder exactly once below, so a
            // repeated init does not chain the handler twice.
            UniException.getInstance().init();
            RuntimeException boom = new RuntimeException("boom");
            // Calling the installed default handler directly simulates a crash on a thread named
            // worker without stopping the test thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("worker"), boom);
            assertEquals(List.of(boom), passed);
            // The exception must also land in the debug log, with the thread name on one line and
            // the exception text on the next.
            DebugDialog.launch(game);
            assertTrue(message(dialog()).contains(
                    "HG-UniException: uncaught exception in thread worker\njava.lang.RuntimeException: boom"));
        } finally {
            // The handler is restored in finally so that a failed assertion cannot leave the
            // recorder in place for later tests.
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    @Test
    public void installApkAsksThenOpensInstaller() throws Exception {
        var game = startGame();
        File apk = new File(app.getFilesDir(), "game.apk");
        // The file must exist because the installer intent is built from a FileProvider content
        // URI for it.
        assertTrue(apk.createNewFile());
        UBridge.InstallApk(apk.getPath());
        assertEquals(REQUEST_INSTALL_PACKAGES, answer(game, true));
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        // The authority and the files segment come from the app's FileProvider setup, so a file
        // under getFilesDir maps to files/game.apk.
        assertEquals("content://com.pririzo.activity.fileprovider/files/game.apk", view.getDataString());
        // Masking isolates the read-grant bit, because the intent may carry other flags as well.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION,
                view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void installApkDeniedOrEmptyPathDoesNothing() {
        var game = startGame();
        // An empty path is dropped before any permission request, so nothing at all is started.
        UBridge.InstallApk("");
        assertNull(shadowOf(game).getNextStartedActivity());
        UBridge.InstallApk(new File(app.getFilesDir(), "game.apk").getPath());
        // Once the permission is denied, nothing further is started after the request.
        answer(game, false);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void alertDialogExButtonsReachEvent() {
        var game = startGame();
        List<String> got = new ArrayList<>();
        AlertDialogButtonEvent event = new AlertDialogButtonEvent() {
            public void OK() { got.add("OK"); }
            public void Cancel() { got.add("Cancel"); }
        };
        // Clicking positive and then negative on two fresh dialogs must call OK and then Cancel,
        // once each and in that order.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            AlertDialogEx.show(game, "T", "M", event);
            // Dialogs shown with an event cannot be cancelled, so their buttons are the only way
            // to close them.
            assertFalse(shadowOf(dialog()).isCancelable());
            dialog().getButton(button).performClick();
            idle();
            assertFalse(dialog().isShowing());
        }
        assertEquals(List.of("OK", "Cancel"), got);
        // Without an event the dialog keeps a fixed positive label, and its negative button exists
        // but is hidden.
        AlertDialogEx.show(game, "T", "M");
        AlertDialog plain = dialog();
        assertEquals("T|M", shadowOf(plain).getTitle() + "|" + message(plain));
        assertFalse(shadowOf(plain).isCancelable());
        assertEquals(View.GONE, plain.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals("确定", plain.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
