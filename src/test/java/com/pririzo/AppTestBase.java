package com.pririzo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pririzo.admob.AdmobAppActivity;
import com.pririzo.admob.AdmobApplication;
import com.pririzo.billing.BillingPaymentService;
import com.pririzo.core.SdkManager;
import com.pririzo.notify.NotificationCenter;
import com.pririzo.privacy.GamePrivacyActivity;
import com.pririzo.util.ActivityStackManager;
import com.pririzo.util.RUtil;
import com.pririzo.util.UserData;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app as the manifest starts it under Robolectric. The app's singletons outlive a test, so
 * they are cleared after each one and the next test's application starts afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String ANDROID_ID = "5f3c2a9e8b7d6014";

    protected Application app;

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        // A device answers System's android_id from Secure; Robolectric keeps them apart.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // These lists gather entries across tests unless cleared here.
        UnityPlayer.sentMessages.clear();
        AppEventsLogger.loggedEvents.clear();
        FirebaseAnalytics.loggedEvents.clear();
    }

    @After
    public void resetStatics() throws Exception {
        // SdkManager and UserData get fresh objects instead of null; see renew.
        renew(SdkManager.class, "yhSdkManager");
        renew(UserData.class, "yhUserData");
        // A Map field is emptied in place and any other field set to null, so each test rebuilds
        // these singletons.
        reset(RUtil.class, "instance");
        reset(NotificationCenter.class, "instance");
        reset(AppActivity.class, "sAppActivity");
        reset(AdmobApplication.class, "appOpenManager");
        reset(ActivityStackManager.class, "instance");
        reset(AppLovinSdk.class, "instance");
        reset(MaxRewardedAd.class, "instances");
        reset(FirebaseAnalytics.class, "instance");
        reset(FileProvider.class, "sCache");
        // Later tests expect purchases to fail until they turn paid mode on themselves.
        BillingPaymentService.setTestPaid(false);
    }

    /**
     * A uid retry timer left running by a test may still call getInstance(); a fresh instance in
     * place of null keeps it from racing the next test's application for the singleton.
     */
    private static void renew(Class<?> cls, String name) throws Exception {
        Constructor<?> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, constructor.newInstance());
    }

    /**
     * Keeps the map object the class already holds and only drops its entries.
     */
    private static void reset(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        if (Map.class.isAssignableFrom(field.getType())) {
            ((Map<?, ?>) field.get(null)).clear();
        } else {
            field.set(null, null);
        }
    }

    /**
     * Launches the app from its launcher after an earlier agreement: the privacy screen hands on
     * to the game activity.
     */
    protected AdmobAppActivity startGame() {
        // The agreement must be stored before the privacy screen starts, or it stops to ask
        // instead of handing on.
        UserData.getInstance().setAgreement(true);
        UserData.getInstance().writeData();
        GamePrivacyActivity privacy = Robolectric.buildActivity(GamePrivacyActivity.class).setup().get();
        Intent next = shadowOf(privacy).getNextStartedActivity();
        assertEquals(AdmobAppActivity.class.getName(), next.getComponent().getClassName());
        AdmobAppActivity game = Robolectric.buildActivity(AdmobAppActivity.class, next).setup().get();
        // Runs the work the game activity posted while starting, such as the splash ad, before the
        // test looks.
        idle();
        return game;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The messages sent to Unity since the last call, as "method(param)".
     */
    protected static List<String> unity() {
        List<String> sent = new ArrayList<>();
        // Reading and clearing under one lock keeps a message sent from another thread in between
        // from being lost, as long as senders hold the same lock.
        synchronized (UnityPlayer.sentMessages) {
            for (String[] m : UnityPlayer.sentMessages) {
                // m[1] is the method and m[2] the parameter, so ("obj", "login", "x") becomes
                // "login(x)".
                sent.add(m[1] + "(" + m[2] + ")");
            }
            UnityPlayer.sentMessages.clear();
        }
        return sent;
    }
}
