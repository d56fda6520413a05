/*
 * Checks the UBridge calls that a started game answers itself. These cover the quit dialog, the
 * app-open ad at start and on return to the foreground, key values and channel user info, device
 * facts and the UDID, share, mail and rating intents, the clipboard, icon saving, signature
 * checking and haptics. Each test first runs AppTestBase.startGame and then calls UBridge statics.
 * Results are read from Robolectric shadows, the Unity message log and the Facebook and Firebase
 * event lists.
 */
package com.pririzo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pririzo.admob.AdmobAppActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StartJobsTest extends AppTestBase {
    /**
     * These are the records that Facebook and Firebase must hold for one app-open ad impression.
     * assertSplashShownOnce counts exact matches of these strings.
     */
    private static final String FB_SPLASH = "AdImpression {_valueToSum=0, ad_type=other, "
            + "fb_content_id=admob-app-open-unit, fb_currency=USD}";
    private static final String FA_SPLASH = "ad_impression {ad_format=Splash, ad_source=admob, "
            + "ad_unit_name=admob-app-open-unit, currency=USD, value=0.0}";

    @Test
    public void quitDialogConfirmFinishesCancelKeeps() {
        AdmobAppActivity game = startGame();
        // The negative button must dismiss the dialog and leave the game running. A second dialog
        // is then opened for the positive path, because the first one is gone.
        AlertDialog d = quitDialog();
        assertEquals("Message", shadowOf(d).getTitle().toString());
        assertEquals("Do you want to quit the game?", shadowOf(d).getMessage().toString());
        assertEquals("Cancel", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(View.GONE, d.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(d.isShowing());
        assertFalse(game.isFinishing());
        d = quitDialog();
        assertEquals("OK", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Only the positive button finishes the game activity.
        assertTrue(game.isFinishing());
    }

    private static AlertDialog quitDialog() {
        // QuitApp may post its dialog to the main looper, so the looper is idled before the latest
        // dialog is read.
        UBridge.QuitApp();
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void appOpenAdShownOnForegroundAndReloaded() {
        AdmobAppActivity game = startGame();
        assertSplashShownOnce();
        Instrumentation inst = InstrumentationRegistry.getInstrumentation();
        // Stop, restart and start bring the app back to the foreground, and that must show the ad
        // again. The first check cleared every log, so the second check sees only this new
        // impression.
        inst.callActivityOnStop(game);
        inst.callActivityOnRestart(game);
        inst.callActivityOnStart(game);
        idle();
        assertSplashShownOnce();
    }

    private static void assertSplashShownOnce() {
        List<String> sent = unity();
        // Other Unity messages sent during start are dropped, and exactly one splash callback must
        // remain.
        sent.removeIf(m -> !m.startsWith("callback_splashWasShowed("));
        assertEquals(1, sent.size());
        String m = sent.get(0);
        // The payload sits between the first '(' and the final ')'. For example,
        // callback_splashWasShowed({...}) yields the JSON object inside.
        JsonObject json = JsonParser.parseString(m.substring(m.indexOf('(') + 1, m.length() - 1)).getAsJsonObject();
        assertEquals("admob", json.get("adId").getAsString());
        assertEquals("admob-app-open-unit", json.getAsJsonObject("extras").get("adunit_id").getAsString());
        assertEquals(1, Collections.frequency(AppEventsLogger.loggedEvents, FB_SPLASH));
        assertEquals(1, Collections.frequency(FirebaseAnalytics.loggedEvents, FA_SPLASH));
        // Clearing both tracker lists makes the next call count only the impressions made after
        // this point.
        AppEventsLogger.loggedEvents.clear();
        FirebaseAnalytics.loggedEvents.clear();
    }

    @Test
    public void keyValuesAndChannelUserInfoCoverRule() {
        AdmobAppActivity game = startGame();
        UBridge.SetKeyValue2NativeCode("k", "v");
        assertEquals("v", UBridge.GetKeyValueFromNativeCode("k"));
        // A key that was never set reads back as null, not as an empty string.
        assertNull(UBridge.GetKeyValueFromNativeCode("never"));
        UBridge.SetKeyValue2NativeCode("yh_user_id", "");
        game.setChannelUserInfo("t1", "", "u1", "gp", false);
        // An empty app id leaves yh_app_id unset. This overload takes no version, yet
        // yh_app_version reads 1.0, the same value GetDeviceInformation reports as versionName.
        assertKeys("t1", null, "u1", "gp", "1.0");
        // With the last flag false, keys that already hold a value keep it, so token, channel and
        // version stay as they were. Only the unset yh_app_id takes a2, and the empty user id
        // leaves u1 in place.
        game.setChannelUserInfo("t2", "a2", "", "c2", "2.0", false);
        assertKeys("t1", "a2", "u1", "gp", "1.0");
        // With the flag true, non-empty values replace the stored ones (t3, c3). Null or empty
        // values still leave a2, u1 and 1.0 untouched.
        game.setChannelUserInfo("t3", null, "", "c3", "", true);
        assertKeys("t3", "a2", "u1", "c3", "1.0");
    }

    /**
     * Keys and expected values are matched by position. The key is passed as the assertion
     * message, so a failure names the key that differed.
     */
    private static void assertKeys(String... want) {
        String[] keys = {"yh_user_token", "yh_app_id", "yh_user_id", "yh_app_channel", "yh_app_version"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], want[i], UBridge.GetKeyValueFromNativeCode(keys[i]));
        }
    }

    @Test
    public void deviceAndAppFacts() {
        AdmobAppActivity game = startGame();
        JsonObject info = JsonParser.parseString(UBridge.GetDeviceInformation()).getAsJsonObject();
        assertEquals("com.pririzo.activity", info.get("packageName").getAsString());
        assertEquals("1.0", info.get("versionName").getAsString());
        assertEquals("f03861c98e7b6a71c0fd2c4581eb58c2", UBridge.GetUDID());
        assertEquals("googleplay", UBridge.GetChannel());
        assertEquals("en_gp", UBridge.GetTag());
        assertFalse(UBridge.IsDebug());
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // 1610612736 bytes divided by 1024 twice is 1536, the figure GetRemianMemory must return.
        mi.availMem = 1610612736L;
        shadowOf(game.getSystemService(ActivityManager.class)).setMemoryInfo(mi);
        assertEquals(1536, UBridge.GetRemianMemory());
    }

    @Test
    public void udidPadsSmallBytesAndIsEmptyWithoutId() {
        startGame();
        // Changing only the System setting changes the UDID, so the id is read again on each call
        // rather than kept from start-up.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        assertEquals("900150983cd24fb0d6963f7d28e17f72", UBridge.GetUDID());
        // With no id at all, the UDID is an empty string rather than an exception.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertEquals("", UBridge.GetUDID());
    }

    @Test
    public void shareMailAndRateStartIntents() throws Exception {
        AdmobAppActivity game = startGame();
        // Text only: a chooser titled Share wraps a plain-text send that has no stream extra.
        UBridge.Share("hi", null);
        Intent target = chooserTarget(game, "Share");
        assertEquals(Intent.ACTION_SEND, target.getAction());
        assertEquals("text/plain", target.getType());
        assertEquals("hi", target.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(target.getExtras().get(Intent.EXTRA_STREAM));

        File shot = new File(app.getFilesDir(), "shot.png");
        Files.write(shot.toPath(), new byte[]{1});
        UBridge.Share(null, shot.getPath());
        target = chooserTarget(game, "Share");
        assertEquals("image/*", target.getType());
        assertEquals(Uri.parse("content://com.pririzo.activity.fileprovider/files/shot.png"),
                target.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        assertFalse(target.hasExtra(Intent.EXTRA_TEXT));

        // With neither text nor image, nothing is started.
        UBridge.Share(null, null);
        assertNull(shadowOf(game).getNextStartedActivity());

        // The single address is sent as a one-element EMAIL array inside a chooser titled Send
        // e-mail.
        UBridge.SendEmail("subj", "a@b.example", "body");
        target = chooserTarget(game, "Send e-mail");
        assertEquals("text/plain", target.getType());
        assertEquals("subj", target.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("body", target.getStringExtra(Intent.EXTRA_TEXT));
        assertArrayEquals(new String[]{"a@b.example"}, target.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // Rating opens the store page for this package directly, without a chooser.
        UBridge.RateByUrl();
        Intent rate = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.pririzo.activity"), rate.getData());
    }

    private static Intent chooserTarget(Activity game, String title) {
        // Share and mail wrap their real intent in a chooser. This helper checks the chooser title
        // and returns the wrapped intent.
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }

    @Test
    public void clipboardRoundTrip() {
        AdmobAppActivity game = startGame();
        // An empty clipboard reads as an empty string, not as null.
        assertEquals("", game.GetClipBoardStr());
        UBridge.WritePasteboard("copy me");
        assertEquals("copy me", game.GetClipBoardStr());
    }

    @Test
    public void appIconSavedAsPngButExistingFileKept() throws Exception {
        startGame();
        File icon = new File(app.getFilesDir(), "icon.png");
        UBridge.SaveAppIcon2Png(icon.getPath());
        byte[] png = Files.readAllBytes(icon.toPath());
        // These eight bytes are the standard PNG file signature, which shows the icon was written
        // as a PNG.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'},
                Arrays.copyOf(png, 8));
        File old = new File(app.getFilesDir(), "old.png");
        Files.write(old.toPath(), "old".getBytes());
        // A file that already exists at the target path is left as it is.
        UBridge.SaveAppIcon2Png(old.getPath());
        assertEquals("old", new String(Files.readAllBytes(old.toPath())));
    }

    @Test
    public void verifyAppPassesRightHashAndExitsOnWrong() {
        startGame();
        // The signing certificate is replaced with fixed bytes so that VerifyApp hashes a known
        // value. The colon-separated string is the fingerprint the test expects to match it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        String sha1 = "70:37:80:71:98:C2:2A:7D:2B:08:07:37:1D:76:37:79:A8:4F:DF:CF";
        // A matching fingerprint returns an empty string and the app keeps running.
        assertEquals("", UBridge.VerifyApp(sha1));
        SecurityManager old = System.getSecurityManager();
        // System.exit must not end the test JVM, so this security manager turns an exit into a
        // SecurityException that carries the status. checkPermission stays open so that restoring
        // the old manager still works.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission p) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            // Changing the first byte gives a wrong fingerprint, which must call System.exit with
            // status 0.
            UBridge.VerifyApp(sha1.replace("70:", "71:"));
            fail("no exit for a wrong hash");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The old manager is restored in finally so that later code can exit normally.
            System.setSecurityManager(old);
        }
    }

    @Test
    public void hapticsVibratePatterns() {
        AdmobAppActivity game = startGame();
        Vibrator v = game.getSystemService(Vibrator.class);
        UBridge.TapticImpactLight();
        // In an Android vibration pattern the first entry is the delay and the second is the on
        // time in milliseconds. Light, medium and heavy are therefore 10, 20 and 30 ms pulses with
        // no delay.
        assertArrayEquals(new long[]{0, 10}, shadowOf(v).getPattern());
        UBridge.TapticImpactMedium();
        assertArrayEquals(new long[]{0, 20}, shadowOf(v).getPattern());
        UBridge.TapticImpactHeavy();
        assertArrayEquals(new long[]{0, 30}, shadowOf(v).getPattern());
    }
}
