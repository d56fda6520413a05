// Stand-in for the Unity engine's side of the game (Unity is not rebuilt here): a host example
// that starts the app under Robolectric, as Android would, and then makes the game's calls into
// com.pririzo.UBridge read line by line from standard input, printing what comes back.
package com.pririzo.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Unity's part of a session: Robolectric starts the app from the manifest and each activity the
 * app starts; each input line is a UBridge call or a host action (tap, button, grant, deny, wait).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(UnityHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("! " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The running activities, the top one last; and those paused under another. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Set<Activity> paused = new HashSet<>();
    private Application app;
    private Dialog shownDialog;
    private ShadowActivity.PermissionsRequest answered;
    private long[] vibrated;

    @Test
    public void session() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.out.println("app: " + app.getClass().getName());
        // The device's id. A device answers System's moved keys (android_id) from Secure;
        // Robolectric keeps the two apart, so both hold it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6014");
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6014");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, PackageManager.MATCH_ALL);
        launch.setClassName(app.getPackageName(), info.activityInfo.name);
        startActivity(launch);
        settle();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            List<String> words = split(line);
            if (words.get(0).equals("quit")) {
                break;
            }
            try {
                run(words);
            } catch (InvocationTargetException e) {
                report(e.getCause());
            } catch (Exception e) {
                report(e);
            }
            settle();
        }
        System.out.println("end");
    }

    private void run(List<String> w) throws Exception {
        String cmd = w.get(0);
        Activity top = top();
        switch (cmd) {
            case "tap": {
                int id = app.getResources().getIdentifier(w.get(1), "id", app.getPackageName());
                View view = top == null || id == 0 ? null : top.findViewById(id);
                // A person taps only what is on the screen.
                if (view == null || !view.isShown()) {
                    System.out.println("! no view shown: " + w.get(1));
                } else {
                    view.performClick();
                }
                return;
            }
            case "read": {
                // What a person reads in the text view with that id on the screen.
                int id = app.getResources().getIdentifier(w.get(1), "id", app.getPackageName());
                View view = top == null || id == 0 ? null : top.findViewById(id);
                System.out.println(view instanceof TextView && view.isShown()
                        ? "text: " + ((TextView) view).getText() : "! no text shown: " + w.get(1));
                return;
            }
            case "button": {
                Dialog dialog = ShadowDialog.getLatestDialog();
                Button button = dialog instanceof AlertDialog && dialog.isShowing()
                        ? button((AlertDialog) dialog, w.get(1)) : null;
                if (button == null || button.getVisibility() != View.VISIBLE) {
                    System.out.println("! no " + w.get(1) + " button shown");
                } else {
                    button.performClick();
                }
                return;
            }
            case "pushtoken":
                // Firebase hands the app a new push token.
                Robolectric.buildService(FirebaseMessagingService.class.getClassLoader()
                        .loadClass("com.pririzo.firebase.MyFirebaseMessagingService").asSubclass(FirebaseMessagingService.class))
                        .create().get().onNewToken(w.get(1));
                return;
            case "grant":
            case "deny":
                answerPermission(cmd.equals("grant"));
                return;
            case "wait":
                // Both clocks move: the main looper's for posted tasks, real time for timers.
                for (long left = Long.parseLong(w.get(1)); left > 0; left -= 100) {
                    long step = Math.min(100, left);
                    Thread.sleep(step);
                    shadowOf(Looper.getMainLooper()).idleFor(step, TimeUnit.MILLISECONDS);
                    follow();
                }
                return;
            default:
                callBridge(cmd, w.subList(1, w.size()));
        }
    }

    private void answerPermission(boolean grant) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null || request == answered) {
                continue;
            }
            answered = request;
            String[] perms = request.requestedPermissions;
            int[] results = new int[perms.length];
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (grant) {
                shadowOf(app).grantPermissions(perms);
            }
            System.out.println((grant ? "granted: " : "denied: ") + String.join(", ", perms));
            activity.onRequestPermissionsResult(request.requestCode, perms, results);
            return;
        }
        System.out.println("! no permission request pending");
    }

    /**
     * Calls the static UBridge method of that name whose parameters take the given words; failing
     * that, the game activity's own method, as Unity reaches it through UBridge.GetAppActivity().
     */
    private void callBridge(String name, List<String> args) throws Exception {
        Class<?> bridge = Class.forName("com.pririzo.UBridge");
        if (!call(bridge, null, name, args)) {
            Object activity = bridge.getMethod("GetAppActivity").invoke(null);
            if (!call(activity.getClass(), activity, name, args)) {
                System.out.println("! no UBridge." + name + " taking " + args.size() + " argument(s) like these");
            }
        }
    }

    /** Calls the method of that name on target (static when null); false when none takes the words. */
    private static boolean call(Class<?> cls, Object target, String name, List<String> args) throws Exception {
        List<Method> candidates = Arrays.stream(cls.getMethods())
                .filter(m -> m.getName().equals(name) && Modifier.isStatic(m.getModifiers()) == (target == null)
                        && m.getParameterCount() == args.size())
                // Typed parameters first, so that "0.99" goes to a float before it goes to a String.
                .sorted(Comparator.comparingLong(m -> Arrays.stream(m.getParameterTypes()).filter(t -> t == String.class).count()))
                .collect(Collectors.toList());
        for (Method m : candidates) {
            Object[] values = convert(m.getParameterTypes(), args);
            if (values != null) {
                Object ret = m.invoke(target, values);
                if (m.getReturnType() != void.class) {
                    System.out.println("= " + (ret instanceof Activity ? ret.getClass().getName() : ret));
                }
                return true;
            }
        }
        return false;
    }

    /** The words as values of those types, or null when one does not convert. */
    private static Object[] convert(Class<?>[] types, List<String> args) {
        Object[] values = new Object[types.length];
        try {
            for (int i = 0; i < types.length; i++) {
                String a = args.get(i);
                Class<?> t = types[i];
                boolean bool = a.equalsIgnoreCase("true") || a.equalsIgnoreCase("false");
                values[i] = t == String.class ? a : t == boolean.class && bool ? (Object) Boolean.parseBoolean(a)
                        : t == int.class ? (Object) Integer.parseInt(a) : t == long.class ? (Object) Long.parseLong(a)
                        : t == float.class ? (Object) Float.parseFloat(a) : null;
                if (values[i] == null) {
                    return null;
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return values;
    }

    /** Words split on blanks; "double quotes" keep blanks inside one word ("" is an empty word). */
    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        return words;
    }

    /**
     * Runs the main looper until nothing new happens for about 300 ms, giving background threads
     * real time to answer; at most 4 s.
     */
    private void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 4000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 300) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            try {
                shadowOf(Looper.getMainLooper()).idle();
                busy |= follow();
            } catch (RuntimeException e) {
                // An app error inside a posted task: shown, and the session goes on.
                report(e);
                busy = true;
            }
            if (busy) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
    }

    /** Prints and follows what happened since the last look; true when something did. */
    private boolean follow() {
        boolean seen = false;
        // The Unity stand-in prints each message as it is sent.
        seen |= !takeMessages().isEmpty();
        long[] pattern = shadowOf(app.getSystemService(Vibrator.class)).getPattern();
        if (pattern != null && pattern != vibrated) {
            vibrated = pattern;
            System.out.println("vibrate: " + Arrays.toString(pattern));
            seen = true;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            printDialog(dialog);
            seen = true;
        }
        // Robolectric keeps one queue of the activities started from any context.
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                startActivity(intent);
            } else {
                System.out.println("intent: " + describe(intent));
            }
            seen = true;
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c.get().isFinishing()) {
                finishActivity(c);
                seen = true;
            }
        }
        return seen;
    }

    /** An app error: its message and the app's own frame nearest to it. */
    private static void report(Throwable e) {
        System.out.println("! " + e);
        for (StackTraceElement frame : e.getStackTrace()) {
            if (frame.getClassName().startsWith("com.pririzo.") && !frame.getClassName().startsWith("com.pririzo.host.")) {
                System.out.println("!   at " + frame);
                return;
            }
        }
    }

    private static List<String[]> takeMessages() {
        synchronized (UnityPlayer.sentMessages) {
            List<String[]> messages = new ArrayList<>(UnityPlayer.sentMessages);
            UnityPlayer.sentMessages.clear();
            return messages;
        }
    }

    /** The new activity comes on top; the one it covers is paused. */
    private void startActivity(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("! no activity class " + intent.getComponent().getClassName());
            return;
        }
        System.out.println("activity started: " + cls.getSimpleName());
        Activity under = top();
        if (under != null && paused.add(under)) {
            stack.get(stack.size() - 1).pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(c);
        c.setup();
    }

    /** A finished activity is destroyed; the one under it, if paused, resumes. */
    private void finishActivity(ActivityController<? extends Activity> c) {
        System.out.println("activity finished: " + c.get().getClass().getSimpleName());
        if (!paused.remove(c.get())) {
            c.pause();
        }
        c.stop().destroy();
        stack.remove(c);
        Activity top = top();
        if (top == null) {
            System.out.println("(no activity left)");
        } else if (!top.isFinishing() && paused.remove(top)) {
            stack.get(stack.size() - 1).resume();
        }
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private static void printDialog(Dialog dialog) {
        if (!(dialog instanceof AlertDialog)) {
            System.out.println("dialog: " + dialog.getClass().getName() + " \"" + shadowOf(dialog).getTitle() + "\"");
            return;
        }
        AlertDialog alert = (AlertDialog) dialog;
        StringBuilder sb = new StringBuilder("dialog: \"" + shadowOf(alert).getTitle() + "\" \"" + shadowOf(alert).getMessage() + "\"");
        for (String name : BUTTONS) {
            Button b = button(alert, name);
            sb.append(b != null && b.getVisibility() == View.VISIBLE ? " [" + name + ": " + b.getText() + "]" : "");
        }
        System.out.println(sb);
    }

    private static final String[] BUTTONS = {"positive", "negative", "neutral"};

    private static Button button(AlertDialog alert, String name) {
        return alert.getButton(name.equals("positive") ? AlertDialog.BUTTON_POSITIVE
                : name.equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL);
    }

    private static String describe(Intent intent) {
        StringBuilder sb = new StringBuilder(String.valueOf(intent.getAction()));
        sb.append(intent.getType() != null ? " type=" + intent.getType() : "");
        sb.append(intent.getData() != null ? " data=" + intent.getData() : "");
        Bundle extras = intent.getExtras();
        for (String key : extras == null ? Set.<String>of() : extras.keySet()) {
            Object v = extras.get(key);
            // A chooser's extra holds the intent it offers.
            sb.append(" ").append(key).append("=").append(v instanceof Intent ? "{" + describe((Intent) v) + "}"
                    : v instanceof Object[] ? Arrays.toString((Object[]) v) : v);
        }
        return sb.toString();
    }
}
