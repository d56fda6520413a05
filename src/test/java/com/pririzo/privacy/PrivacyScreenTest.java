/*
 * Drives GamePrivacyActivity under Robolectric against a local MockWebServer. It covers the policy
 * download, agreeing with the phone-state permission granted or denied, the bundled text when the
 * download fails, and disagree exiting. serve sends every http or https URL opened through
 * java.net.URL to the mock server with a JVM-wide stream handler factory. The JVM accepts that
 * factory only once, so each connection reads the server address from a system property that every
 * test rewrites. screen waits for the activity's text thread and idles the main looper so the
 * loaded text is on screen before any check.
 */
package com.pririzo.privacy;

import static com.pririzo.permission.Permission.READ_PHONE_STATE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pririzo.AppTestBase;
import com.pririzo.ScreensTest;
import com.pririzo.UBridge;
import com.pririzo.activity.R;
import com.pririzo.admob.AdmobAppActivity;
import com.pririzo.util.UserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;

public class PrivacyScreenTest extends AppTestBase {
    // every http(s) URL goes to this host:port
    private static final String HOST = "pririzo.test.httpHost";
    /**
     * Also served whenever nothing is enqueued, so tests that queue no response still get this
     * page.
     */
    private static final String POLICY = "<html><body><p>Policy text</p></body></html>";
    private MockWebServer server;

    @Before
    public void serve() throws IOException {
        server = new MockWebServer();
        ((QueueDispatcher) server.getDispatcher()).setFailFast(new MockResponse().setBody(POLICY));
        server.start();
        // Each new server gets a new port, so the address is rewritten per test, and the handler
        // reads it again on every connection.
        System.setProperty(HOST, server.getHostName() + ":" + server.getPort());
        // URL.setURLStreamHandlerFactory throws an Error on a second call in one JVM. The ".set"
        // property skips later attempts, and the catch covers a factory already installed.
        if (System.getProperty(HOST + ".set") == null) {
            try {
                // Returning null for other protocols leaves them to the JVM's built-in handlers.
                URL.setURLStreamHandlerFactory(p -> p.startsWith("http") ? new URLStreamHandler() {
                    protected URLConnection openConnection(URL u) {
                        return new URLConnection(u) {
                            // The request is sent only when the stream is read, so nothing happens
                            // at connect time.
                            public void connect() {}
                            public InputStream getInputStream() throws IOException {
                                Response r = new OkHttpClient().newCall(new Request.Builder()
                                        .url("http://" + System.getProperty(HOST) + u.getFile()).build()).execute();
                                // A non-success status becomes an IOException, so the activity
                                // sees a failed read rather than an error page.
                                if (!r.isSuccessful()) throw new IOException("HTTP " + r.code());
                                return r.body().byteStream();
                            }
                        };
                    }
                } : null);
            } catch (Error ignored) {
            }
            System.setProperty(HOST + ".set", "1");
        }
    }

    @After
    public void stop() throws IOException {
        server.shutdown();
    }

    private static GamePrivacyActivity screen() throws InterruptedException {
        GamePrivacyActivity s = Robolectric.buildActivity(GamePrivacyActivity.class).setup().get();
        // Waits at most 5 s for the download thread, then idles the looper so the UI update it
        // posted runs.
        s.getTextThread.join(5000);
        idle();
        return s;
    }

    private static String text(GamePrivacyActivity s) {
        return ((TextView) s.findViewById(R.id.privacy_text)).getText().toString();
    }

    private static Intent assertGameStarted(GamePrivacyActivity s) {
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(AdmobAppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(s.isFinishing());
        return next;
    }

    @Test
    public void agreeAsksPhoneStateThenStartsGame() throws Exception {
        // The 500 ms header delay keeps the download in flight, so the root can be seen hidden
        // before the text arrives.
        server.enqueue(new MockResponse().setHeadersDelay(500, TimeUnit.MILLISECONDS).setBody(POLICY));
        GamePrivacyActivity s = Robolectric.buildActivity(GamePrivacyActivity.class).setup().get();
        View root = s.findViewById(R.id.privacy_root);
        assertEquals(View.GONE, root.getVisibility());
        s.getTextThread.join(5000);
        idle();
        assertEquals(View.VISIBLE, root.getVisibility());
        // The paragraph markup of POLICY, stripped to text with the line breaks it produces.
        assertEquals("\nPolicy text\n\n\n", text(s));
        assertEquals("/cn/PrivacyPolicy.html", server.takeRequest().getPath());
        s.findViewById(R.id.privacy_button_agree).performClick();
        // answer replies to the pending permission request, granting it here, and returns the
        // permission that was asked for.
        assertEquals(READ_PHONE_STATE, ScreensTest.answer(s, true));
        Intent next = assertGameStarted(s);
        // Agreeing stores the agreement and that the phone-state permission was asked, even though
        // it was granted.
        assertEquals("{\"firstOpen\":true,\"agreement\":true,\"noAds\":false,\"req_READ_PHONE_STATE\":true}",
                UserData.getLocalData("yh_userdata", ""));
        // Starting the game from the intent the privacy screen sent is what lets UBridge report
        // the policy and terms pages under /cn/.
        Robolectric.buildActivity(AdmobAppActivity.class, next).setup();
        idle();
        assertEquals("https://www.publisher-one.example/cn/PrivacyPolicy.html", UBridge.GetPrivacyPolicyUrl());
        assertEquals("https://www.publisher-one.example/cn/TermsOfService.html", UBridge.GetTermsofServiceUrl());
    }

    @Test
    public void deniedStillReachesGameAndIsAskedOnce() throws Exception {
        GamePrivacyActivity s = screen();
        s.findViewById(R.id.privacy_button_agree).performClick();
        assertEquals(READ_PHONE_STATE, ScreensTest.answer(s, false));
        assertGameStarted(s);
        // Clears only the agreement, so the screen shows again. The permission is already recorded
        // as asked, so this agree goes straight to the game with no answer step.
        UserData.getInstance().setAgreement(false);
        s = screen();
        s.findViewById(R.id.privacy_button_agree).performClick();
        assertGameStarted(s);
    }

    @Test
    public void unreadablePolicyShowsBundledText() throws Exception {
        // One error status and one page with no usable text. Both screens must fall back to the
        // bundled policy.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("<body>"));
        for (int i = 0; i < 2; i++) {
            String t = text(screen());
            assertTrue(t, t.startsWith("Privacy Policy\n\nThis game collects")
                    && t.endsWith("tap Disagree and the game closes.\n"));
        }
        // Exactly one download per screen, with no retry.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void disagreeEndsTheApp() throws Exception {
        GamePrivacyActivity s = screen();
        SecurityManager old = System.getSecurityManager();
        // System.exit now throws instead of ending the JVM. Every other permission check is
        // allowed, so the old manager can be put back in finally.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission p) {}
            public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            s.findViewById(R.id.privacy_button_disagree).performClick();
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // Disagree finishes the screen and starts nothing else.
        assertTrue(s.isFinishing());
        assertNull(shadowOf(s).getNextStartedActivity());
    }
}
