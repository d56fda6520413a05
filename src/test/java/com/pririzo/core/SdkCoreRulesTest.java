/*
 * Checks two rules of the SDK core using a fake ad service that records its calls. One test feeds
 * SdkManager a Base64 service table through a patched string resource and counts the entries that
 * become live services. The other loads two fakes into an AdManager and drives every ad call, then
 * reads the shared call log to see which service each call reached. Probe's log and last are
 * static, so each test clears or overwrites them before it asserts.
 */
package com.pririzo.core;

import static org.junit.Assert.*;
import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.util.Base64;
import com.google.gson.Gson;
import com.pririzo.AppTestBase;
import com.pririzo.activity.R;
import com.pririzo.baseservice.BaseAdService;
import com.pririzo.config.ServiceConfig;
import org.junit.Test;
import java.lang.reflect.*;
import java.util.*;

public class SdkCoreRulesTest extends AppTestBase {
    /**
     * The test sets this fake's flags directly. banner answers the banner check, open answers the
     * interstitial, reward and native checks, and ready answers every availability check. Each
     * show or hide appends "type.method" to the shared log.
     */
    public static class Probe extends BaseAdService {
        /**
         * Shared by every instance and test, with entries such as "A.inter", so a test must clear
         * it before comparing.
         */
        static final List<String> log = new ArrayList<>();
        /**
         * The most recently configured instance; load reads it straight after initServiceConfig,
         * so no other Probe may be configured in between.
         */
        static Probe last;
        String name;
        boolean banner, open, ready;

        @Override
        public void initServiceConfig(ServiceConfig c) {
            super.initServiceConfig(c);
            // The config's type becomes the log prefix. In the first test the entries carry no
            // type, yet the test expects "ok", the entry's key, to arrive here.
            name = c.getType();
            last = this;
        }

        private void log(String m) { log.add(name + "." + m); }
        public boolean isOpenBannerAd() { return banner; }
        public boolean isOpenInterstitialAd() { return open; }
        public boolean isOpenRewardAd() { return open; }
        public boolean isOpenNativeAd() { return open; }
        public void showBanner(boolean top, String s, Activity a) { log("banner"); }
        public void hideBanner(Activity a) { log("hideBanner"); }
        public void showInterstitialAdForTag(String s, Activity a) { log("inter"); }
        public boolean isInterstitialAdAvailableForTag(String s, Activity a) { return ready; }
        public void showIncentivizedAdForTag(String s, Activity a) { log("reward"); }
        public boolean isIncentivizedAdAvailableForTag(String s, Activity a) { return ready; }
        public void showNativeAd(String s, int y, Activity a) { log("native"); }
        public boolean isNativeAdReady(Activity a) { return ready; }
        public void hideNativeAd(Activity a) { log("hideNative"); }
        public void ShowAdDebugger() { log("debugger"); }
    }

    /**
     * Builds a service config naming Probe, open, with the given type and an empty JSON config,
     * and hands it to the AdManager. It returns whichever Probe that call configured.
     */
    private static Probe load(AdManager m, String type) {
        m.initServiceConfig(new Gson().fromJson("{\"className\":\"" + Probe.class.getName()
                + "\",\"open\":true,\"type\":\"" + type + "\",\"config\":\"{}\"}", ServiceConfig.class));
        return Probe.last;
    }

    /**
     * getDeclaredField sees only fields declared on c itself, not inherited ones, so the name must
     * belong to that exact class.
     */
    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Looks the field up on the object's runtime class, so a field declared on a superclass is not
     * found.
     */
    static Object get(Object o, String name) throws Exception {
        return field(o.getClass(), name).get(o);
    }

    @Test
    public void closedOrIncompleteServiceEntriesAreSkipped() throws Exception {
        // This fragment leaves the services object open; each use below closes it together with
        // its entry with "}}".
        String p = "{\"adService\":{\"className\":\"" + Probe.class.getName() + "\",\"open\":true}";
        // Five entries: ok is complete; emptyParams has "" params; noParams has no params key;
        // noClass has no className; closed turns "open" false through replace, which changes only
        // that value because the class name holds no "true".
        String json = "{\"ok\":{\"params\":\"{}\",\"services\":" + p + "}},\"emptyParams\":{\"params\":\"\",\"services\":" + p + "}},\"noParams\":{\"services\":" + p + "}},"
                + "\"noClass\":{\"params\":\"{}\",\"services\":{\"adService\":{\"open\":true}}},"
                + "\"closed\":{\"params\":\"{}\",\"services\":" + p.replace("true", "false") + "}}}";
        // NO_WRAP keeps the Base64 on one line, as a single string resource would hold it.
        String b64 = Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
        Resources r = app.getResources();
        // Returns the encoded table only for g_sdk_config and defers every other lookup to the
        // real resources.
        Resources res = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
            @Override
            public String getString(int i) { return i == R.string.g_sdk_config ? b64 : super.getString(i); }
        };
        // The initializer attaches the real app as base context, so every call except getResources
        // reaches the real one.
        Application fake = new Application() {
            { attachBaseContext(app); }
            @Override
            public Resources getResources() { return res; }
        };
        Constructor<SdkManager> c = SdkManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        SdkManager sdk = c.newInstance();
        // set(null, ...) writes the static instance field, so anything reaching the manager
        // statically gets this fresh one, and its application is the fake with the patched config.
        field(SdkManager.class, "yhSdkManager").set(null, sdk);
        field(SdkManager.class, "application").set(sdk, fake);
        sdk.initServiceConfig(null);
        // Of the five entries only ok must survive, and it must be the only one in the ad
        // manager's list.
        assertEquals(1, ((List<?>) get(get(sdk, "yhAdManager"), "adServiceList")).size());
        assertEquals("ok", Probe.last.name);
    }

    @Test
    public void adManagerSelectsReadyServicesAndWrapsTheBannerIndex() {
        AdManager m = new AdManager();
        // A is loaded first and B second; the expected log shows the debugger and the first
        // banners going to A.
        Probe a = load(m, "A"), b = load(m, "B");
        Probe.log.clear();
        // Only B is both open and ready, so the availability checks pass through B and this show
        // is expected to log B.inter.
        a.open = b.open = b.ready = true;
        assertTrue(m.isInterstitialAdAvailableForTag("t", null));
        m.showInterstitialAdForTag("t", null);
        assertTrue(m.isIncentivizedAdAvailableForTag("t", null));
        assertTrue(m.isNativeAdReady(null));
        // With both ready, the next interstitial goes to A, the reward to B and the native ad to
        // B, giving A.inter, B.reward, B.native.
        a.ready = true;
        assertTrue(m.isInterstitialAdAvailableForTag("t", null));
        m.showInterstitialAdForTag("t", null);
        m.showIncentivizedAdForTag("t", null);
        m.showNativeAd("t", 0, null);
        // With A closed, hiding the native ad logs B.hideNative. The reward shown after it adds
        // nothing to the expected log, even though B still reports one available.
        a.open = false;
        m.hideNativeAd(null);
        assertTrue(m.isIncentivizedAdAvailableForTag("t", null));
        m.showIncentivizedAdForTag("t", null);
        // Nothing ready: all three checks are false, and the three shows below add nothing to the
        // log.
        a.ready = b.ready = false;
        assertFalse(m.isInterstitialAdAvailableForTag("t", null) || m.isIncentivizedAdAvailableForTag("t", null) || m.isNativeAdReady(null));
        m.showInterstitialAdForTag("t", null);
        m.showIncentivizedAdForTag("t", null);
        m.showNativeAd("t", 0, null);
        m.ShowAdDebugger();
        // No service has a banner open yet, so these two calls log nothing.
        m.showBanner(false, "t", null);
        m.showBanner(false, "t", null);
        // Once A's banner is open, both calls go to A. The first hide reaches A only; after B
        // opens too, one hide reaches A and then B.
        a.banner = true;
        m.showBanner(false, "t", null);
        m.showBanner(false, "t", null);
        m.hideBanner(null);
        b.banner = true;
        m.hideBanner(null);
        assertEquals("[B.inter, A.inter, B.reward, B.native, B.hideNative, A.debugger, A.banner, A.banner, A.hideBanner, A.hideBanner, B.hideBanner]",
                Probe.log.toString());
    }
}
