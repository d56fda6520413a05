/*
 * Covers the helper utilities: OKHTTPTool's JSON and form posts, error results and HTML stripping
 * against a MockWebServer; MaxBI's login form; UserData's SharedPreferences storage; RUtil's
 * string, layout, asset and meta-data lookups; and GLog's switch and tag prefix. Asynchronous
 * callbacks land in the got list. reply polls that list while idling the main looper, so callbacks
 * posted to the main thread can run and be seen in order.
 */
package com.pririzo.util;

import static org.junit.Assert.*;

import android.app.Activity;
import android.util.Log;

import com.pririzo.AppTestBase;
import com.pririzo.activity.R;
import com.pririzo.applovin.MaxBI;
import com.pririzo.core.SdkManager;
import com.pririzo.debug.DebugDialog;
import com.pririzo.debug.GLog;
import com.pririzo.firebase.FirebaseConfig;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class HelpersTest extends AppTestBase {
    /**
     * As a JUnit rule the server is started before each test and shut down after it.
     */
    @Rule public final MockWebServer server = new MockWebServer();
    /**
     * Callback outcomes in arrival order, exceptions and success values mixed; reply removes the
     * oldest.
     */
    private final List<Object> got = new ArrayList<>();

    /**
     * Field names match the JSON keys, so Gson maps both the request body and the reply onto this
     * class.
     */
    static class Reply { String name; int n; Reply(String s, int i) { name = s; n = i; } }

    /**
     * Records either outcome into got; T is taken from the call site.
     */
    private <T> OKHttpDataResponse<T> cb() {
        return new OKHttpDataResponse<T>() {
            public void onError(Exception e) { got.add(e); }
            public void onSuccess(T d) { got.add(d); }
        };
    }

    /**
     * Polls every 5 ms for up to 5 s and idles the main looper each round so main-thread callbacks
     * are delivered. The final assert fails if time ran out.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private Object reply() throws Exception {
        waitFor(() -> !got.isEmpty());
        return got.remove(0);
    }

    /**
     * Splits on the first "=" only, so an encoded value may hold "=". URL-decoding restores values
     * such as "v w&" that had to be escaped.
     */
    private static Map<String, String> form(RecordedRequest r) throws Exception {
        assertEquals("application/x-www-form-urlencoded", r.getHeader("Content-Type"));
        Map<String, String> m = new HashMap<>();
        for (String kv : r.getBody().readUtf8().split("&")) {
            String[] p = kv.split("=", 2);
            m.put(URLDecoder.decode(p[0], "UTF-8"), URLDecoder.decode(p[1], "UTF-8"));
        }
        return m;
    }

    @Test
    public void jsonPostSendsBodyAndHeadersAndParsesTypedReply() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"name\":\"srv\",\"n\":3}"));
        HashMap<String, String> heads = new HashMap<>();
        heads.put("X-A", "1");
        // A header with a null value must be left out of the request, not sent empty.
        heads.put("X-Null", null);
        OKHTTPTool.post(server.url("/j").toString(), new Reply("q", 2), heads, false, new OKHttpDataResponse<Reply>() {
            public void onError(Exception e) { got.add(e); }
            public void onSuccess(Reply d) { got.add(d); }
        });
        RecordedRequest r = server.takeRequest();
        assertEquals("POST /j", r.getMethod() + " " + r.getPath());
        // The exact content type the JSON post sends, including the charset spelling.
        assertEquals("application/json;charset=utf8", r.getHeader("Content-Type"));
        assertEquals("{\"name\":\"q\",\"n\":2}", r.getBody().readUtf8());
        assertEquals("1", r.getHeader("X-A"));
        assertFalse(r.getHeaders().names().contains("X-Null"));
        Reply rep = (Reply) reply();
        assertEquals("srv/3", rep.name + "/" + rep.n);
    }

    @Test
    public void formPostRawRepliesAndErrors() throws Exception {
        // Two failing responses. With true, the 500 body still reaches onSuccess as the string
        // "boom"; with false, the same status ends in onError with "Server Error".
        server.enqueue(new MockResponse().setResponseCode(500).setBody("boom"));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("boom"));
        HashMap<String, String> params = new HashMap<>();
        // A space and "&" check that the form body encodes values rather than splitting on them.
        params.put("k", "v w&");
        params.put("n", "1");
        OKHTTPTool.postwww(server.url("/f").toString(), params, true, cb());
        assertEquals(params, form(server.takeRequest()));
        assertEquals("boom", reply());
        OKHTTPTool.post(server.url("/e").toString(), "{}", false, cb());
        server.takeRequest();
        assertEquals("Server Error", ((Exception) reply()).getMessage());
        int port;
        // The socket frees an unused port and closes, so nothing listens there and the post ends
        // in an IOException.
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        OKHTTPTool.post("http://127.0.0.1:" + port + "/x", "{}", true, cb());
        assertTrue(reply() instanceof java.io.IOException);
    }

    @Test
    public void stripHtmlAndGetHtml() throws Exception {
        // The head's text is dropped and &nbsp; disappears rather than becoming a space
        // ("a&nbsp;b" gives "ab"), while paragraphs and br produce the newlines.
        assertEquals("\nab\n\nc\n\n", OKHTTPTool.stripHTML("<html><head>t</head><body><p>a&nbsp;b</p><br/>c</body></html>"));
        // Text before the first tag is kept, and even a bold tag is set off by newlines.
        assertEquals("Served policy: \nall\n", OKHTTPTool.stripHTML("Served policy: <b>all</b>"));
        server.enqueue(new MockResponse().setBody("<html><body><p>Hi&nbsp;there</p>\n<p>x</p></body></html>"));
        // The literal newline between the two paragraphs adds one more "\n" to what stripping
        // alone would give.
        assertEquals("\nHithere\n\nx\n\n\n", OKHTTPTool.getHTML(server.url("/p").toString()));
        assertEquals("GET /p", server.takeRequest().getRequestLine().replace(" HTTP/1.1", ""));
    }

    @Test
    public void maxBILoginPostsForm() throws Exception {
        startGame();
        server.enqueue(new MockResponse().setBody("ok"));
        Field f = MaxBI.class.getDeclaredField("baseUrl");
        f.setAccessible(true);
        Object old = f.get(null);
        String url = server.url("").toString();
        // Points the static baseUrl at the mock server without its trailing slash, since loginBI
        // adds "/api/login". finally restores the old value for later tests.
        f.set(null, url.substring(0, url.length() - 1));
        // The timestamp is expected in milliseconds, bracketed by the times read before the call
        // and after the request arrived.
        long before = System.currentTimeMillis();
        try {
            MaxBI.loginBI("af-1");
            RecordedRequest r = server.takeRequest();
            long after = System.currentTimeMillis();
            assertEquals("POST /api/login", r.getMethod() + " " + r.getPath());
            Map<String, String> m = form(r);
            assertEquals(new TreeSet<>(Arrays.asList("appsflyer_id", "bundle_id", "timestamp", "nonce")), new TreeSet<>(m.keySet()));
            assertEquals("af-1", m.get("appsflyer_id"));
            assertEquals("com.pririzo.activity", m.get("bundle_id"));
            long ts = Long.parseLong(m.get("timestamp"));
            assertTrue(ts >= before && ts <= after);
            // The nonce must be 16 ASCII letters or digits.
            assertTrue(m.get("nonce"), m.get("nonce").matches("[A-Za-z0-9]{16}"));
            // The success log is written after the reply arrives asynchronously, so it is waited
            // for before reading.
            waitFor(() -> !ShadowLog.getLogsForTag("HG-MaxBI").isEmpty());
            assertEquals("login onSuccess: ok", ShadowLog.getLogsForTag("HG-MaxBI").get(0).msg);
        } finally {
            f.set(null, old);
        }
    }

    @Test
    public void userDataDefaultsStoresAndRoundTrip() {
        UserData u = UserData.getInstance();
        // Defaults before anything is stored: first open true, and agreement, no-ads and the
        // permission flag all false.
        assertEquals(Arrays.asList(true, false, false, false), Arrays.asList(u.isFirstOpen(), u.isAgreement(), u.isNoAds(), u.isReq_READ_PHONE_STATE()));
        // A snapshot, because the default file may already hold other entries, such as saved user
        // data.
        Map<String, ?> before = new HashMap<>(app.getSharedPreferences("shareLocalConfig", 0).getAll());
        // An empty name, the name "null" and the two-argument form all write to
        // "shareLocalConfig". In "other" only the boolean is expected to be stored, not the long.
        UserData.setLocalData("", "i", 7);
        UserData.setLocalData("null", "s", "v");
        UserData.setLocalData("f", 1.5f);
        UserData.setLocalData("other", "b", true);
        UserData.setLocalData("other", "l", 5L);
        Map<String, Object> want = new HashMap<>(before);
        want.put("i", 7);
        want.put("s", "v");
        want.put("f", 1.5f);
        assertEquals(want, app.getSharedPreferences("shareLocalConfig", 0).getAll());
        assertEquals(Collections.singletonMap("b", true), app.getSharedPreferences("other", 0).getAll());
        // Reading through the name "null" finds the value written through the empty name, since
        // both map to the same file.
        assertEquals(Integer.valueOf(7), UserData.getLocalData("null", "i", 0));
        assertEquals(Float.valueOf(1.5f), UserData.getLocalData("f", 0f));
        assertEquals(Boolean.TRUE, UserData.getLocalData("other", "b", false));
        // A key that was never stored returns the given default.
        assertEquals("d", UserData.getLocalData("other", "s", "d"));
        u.setFirstOpen(false);
        u.setAgreement(true);
        u.setNoAds(true);
        u.setReq_READ_PHONE_STATE(true);
        u.writeData();
        // loadData replaces the singleton with a new instance read back from storage, so all four
        // changed flags must survive the round trip.
        UserData.loadData();
        UserData v = UserData.getInstance();
        assertNotSame(u, v);
        assertEquals(Arrays.asList(false, true, true, true), Arrays.asList(v.isFirstOpen(), v.isAgreement(), v.isNoAds(), v.isReq_READ_PHONE_STATE()));
    }

    @Test
    public void resourceLookupsAndSdkConfig() throws Exception {
        // A missing string comes back as "" and a missing layout as 0, not as an exception.
        assertEquals("Pririzo", RUtil.getString("app_name"));
        assertEquals("", RUtil.getString("no_such_string"));
        assertEquals(R.layout.g_ad_view, RUtil.getLayoutResId("g_ad_view"));
        assertEquals(0, RUtil.getLayoutResId("no_such_layout"));
        Activity act = Robolectric.buildActivity(Activity.class).create().get();
        String asset = RUtil.getFromAssets(act, "privacy_gamesuion.txt");
        // The asset must match the source file's bytes decoded as UTF-8, and a missing asset gives
        // "".
        assertEquals(new String(Files.readAllBytes(Paths.get("src/main/assets/privacy_gamesuion.txt")), "UTF-8"), asset);
        assertEquals("", RUtil.getFromAssets(act, "no_such.txt"));
        assertEquals("com.pririzo.admob.AdmobAppActivity", RUtil.getInstance().GetMetaString("yh.unityLauncherActivity"));
        assertNull(SdkManager.getInstance().getSDKConfig("no_such_sdk", FirebaseConfig.class));
    }

    @Test
    public void gLogSwitchAndTagPrefix() throws Exception {
        // DebugDialog's static list receives each enabled log line as "tag: message".
        Field f = DebugDialog.class.getDeclaredField("lines");
        f.setAccessible(true);
        List<?> lines = (List<?>) f.get(null);
        try {
            // While logging is off, a line reaches neither Logcat nor the debug list.
            GLog.init(false);
            GLog.d("T", "off-line");
            assertTrue(ShadowLog.getLogsForTag("HG-T").isEmpty());
            assertFalse(lines.contains("T: off-line"));
            GLog.init(true);
            GLog.w("T", "on-line");
            ShadowLog.LogItem it = ShadowLog.getLogsForTag("HG-T").get(0);
            // A warning keeps its WARN priority and is logged under the tag with the default "HG-"
            // prefix.
            assertEquals(Log.WARN + " on-line", it.type + " " + it.msg);
            assertEquals("T: on-line", lines.get(lines.size() - 1));
            // An empty title leaves the previous "HG-" prefix in place, while "Z-" replaces it.
            GLog.setTagTitle("");
            GLog.e("T", "kept");
            assertEquals("kept", ShadowLog.getLogsForTag("HG-T").get(1).msg);
            GLog.setTagTitle("Z-");
            GLog.i("T", "new");
            assertEquals("new", ShadowLog.getLogsForTag("Z-T").get(0).msg);
        } finally {
            // The prefix and switch are static, so they are reset here for the tests that follow.
            GLog.setTagTitle("HG-");
            GLog.init(true);
        }
    }
}
