/*
 * Exercises the SDK core as the game starts it: the services it loads, login, banner,
 * interstitial, rewarded and native ads, the ad debugger, analytics, purchases and push tokens.
 * Results are read from three logs: Unity messages, AppEventsLogger events and FirebaseAnalytics
 * events. Each log is drained by its own helper, so a read returns only what came after the
 * previous read. game() starts the app and drains all three logs first, so start-up events stay
 * out of a test's assertions.
 */
package com.pririzo.core;

import static org.junit.Assert.*;
import android.view.View;
import android.view.ViewGroup;
import com.adjust.sdk.Adjust;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.pririzo.AppTestBase;
import com.pririzo.UBridge;
import com.pririzo.activity.R;
import com.pririzo.admob.AdmobAppActivity;
import com.pririzo.admob.AdmobApplication;
import com.pririzo.billing.BillingPaymentService;
import com.pririzo.config.PaymentResult;
import com.pririzo.firebase.MyFirebaseMessagingService;
import org.junit.Test;
import org.robolectric.Robolectric;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SdkCoreJobsTest extends AppTestBase {

    /**
     * Returning the list text and clearing the list in one step means each read sees only the
     * events logged since the previous read.
     */
    private static String drain(List<String> l) { String s = l.toString(); l.clear(); return s; }

    private static String fb() { return drain(AppEventsLogger.loggedEvents); }

    private static String fa() { return drain(FirebaseAnalytics.loggedEvents); }

    /**
     * Reads the manager field named yh plus kind, then that manager's list named kind in lower
     * case plus ServiceList. For example, Ad gives yhAdManager and adServiceList. It returns the
     * simple class names of the loaded services.
     */
    private static String loaded(String kind) throws Exception {
        List<String> names = new ArrayList<>();
        Object m = SdkCoreRulesTest.get(SdkManager.getInstance(), "yh" + kind + "Manager");
        for (Object s : (List<?>) SdkCoreRulesTest.get(m, kind.toLowerCase() + "ServiceList")) names.add(s.getClass().getSimpleName());
        return names.toString();
    }

    /**
     * Builds the exact Unity callback for an AppLovin ad. The callback name, format, placement and
     * unit vary, while revenue 0 and USD are fixed.
     */
    private static String ad(String cb, String fmt, String place, String unit) {
        return "callback_" + cb + "({\"adId\":\"applovin\",\"extras\":{\"network_placement_id\":\"" + place
                + "\",\"publisher_revenue\":\"0\",\"adunit_format\":\"" + fmt + "\",\"currency\":\"USD\",\"type\":\"applovin\",\"adunit_id\":\"applovin-"
                + unit + "-unit\",\"network_type\":\"AppLovin\"}})";
    }

    private static void tracked(String unit, String fbType) {
        // Firebase gets the format with a capital first letter, so banner becomes Banner. Facebook
        // gets the separate fbType, such as rewarded_video.
        String faFormat = Character.toUpperCase(unit.charAt(0)) + unit.substring(1);
        assertEquals("[AdImpression {_valueToSum=0, ad_type=" + fbType + ", fb_content_id=applovin-" + unit + "-unit, fb_currency=USD}]", fb());
        assertEquals("[ad_impression {ad_format=" + faFormat + ", ad_source=AppLovin, ad_unit_name=applovin-" + unit
                + "-unit, currency=USD, value=0.0}]", fa());
    }

    private AdmobAppActivity game() {
        AdmobAppActivity game = startGame();
        unity(); fb(); fa();
        return game;
    }

    @Test
    public void startLoadsTheConfiguredServicesAndReadiesTheBanner() throws Exception {
        AdmobAppActivity game = startGame();
        // Start must leave SdkManager initialised and holding the same AdmobApplication that
        // Robolectric created.
        assertTrue(app instanceof AdmobApplication);
        assertTrue(SdkManager.getInstance().isInit);
        assertSame(app, SdkManager.getInstance().getApplication());
        assertSame(game, UBridge.GetAppActivity());
        // The concatenated list texts show no app services, one ad service, two trackers and one
        // payment service, in that order.
        assertEquals("[][AppLovinAdService][FacebookTrack, FirebaseTrack][BillingPaymentService]",
                loaded("App") + loaded("Ad") + loaded("Track") + loaded("Payment"));
        ViewGroup box = game.findViewById(R.id.bannerContainer);
        // The banner container sits inside the game's frame layout and already holds an AppLovin
        // banner view.
        assertSame(game.frameLayout(), box.getParent());
        assertTrue(box.getChildAt(0) instanceof MaxAdView);
    }

    @Test
    public void loginReachesUnityAndTrackersAndSetsUserIds() throws Exception {
        // User ids are cleared first, so the later poll can pass only on ids set by this login.
        AppEventsLogger.setUserID(null);
        FirebaseAnalytics.getInstance(app).setUserId(null);
        game();
        UBridge.Login();
        idle();
        String uid = UBridge.GetUDID();
        // Login answers Unity with the UDID. It also logs a registration event to Facebook and a
        // login event to Firebase, each with an empty method.
        assertEquals(List.of("callback_loginSucceed(" + uid + ")"), unity());
        assertEquals("[fb_mobile_complete_registration {fb_registration_method=}]", fb());
        assertEquals("[login {method=}]", fa());
        String want = List.of(uid, uid, uid).toString(), ids = "";
        // The three SDK user ids may be set after idle returns. The loop therefore polls every 50
        // ms for up to 6 seconds until all three equal the UDID. String concatenation turns a
        // missing id into the text null instead of throwing.
        for (long end = System.currentTimeMillis() + 6000; System.currentTimeMillis() < end && !want.equals(ids); Thread.sleep(50)) {
            ids = List.of("" + AppLovinSdk.getInstance(app).getUserIdentifier(), "" + AppEventsLogger.getUserID(), "" + FirebaseAnalytics.getUserId()).toString();
        }
        assertEquals(want, ids);
    }

    @Test
    public void bannerShowsHidesAndToggles() {
        ViewGroup box = game().findViewById(R.id.bannerContainer);
        View banner = box.getChildAt(0);
        // Showing a banner reports bannerWasShowed with an empty placement and logs one banner
        // impression to each tracker.
        UBridge.ShowBanner(true, "menu");
        idle();
        assertEquals(List.of(ad("bannerWasShowed", "Banner", "", "banner")), unity());
        tracked("banner", "banner");
        // HideBanner hides the banner view itself, while SetBannerVisible toggles the whole
        // container.
        UBridge.HideBanner();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        UBridge.SetBannerVisible(false);
        assertEquals(View.GONE, box.getVisibility());
        UBridge.SetBannerVisible(true);
        assertEquals(View.VISIBLE, box.getVisibility());
    }

    @Test
    public void interstitialShowsAndIsTracked() {
        game();
        assertTrue(UBridge.IsInterstitialAdAvailableForTag("menu"));
        UBridge.ShowInterstitialAdForTag("menu");
        idle();
        // The shown callback carries no payload. The closed callback carries the ad info, with the
        // placement built as the tag plus _AppLovin.
        assertEquals(List.of("callback_interstitialWasShowed()", ad("interstitialWasClosed", "Interstitial", "menu_AppLovin", "interstitial")), unity());
        tracked("interstitial", "interstitial");
    }

    @Test
    public void rewardedCompletesAndIsTracked() {
        game();
        assertTrue(UBridge.IsIncentivizedAdAvailableForTag("shop"));
        UBridge.ShowIncentivizedAdForTag("shop");
        idle();
        // A rewarded ad reports shown, completed and closed, in that order. Only the closed
        // callback carries ad info.
        assertEquals(List.of("callback_rewardedVideoWasShowed()", "callback_rewardedVideoWasCompleted()",
                ad("rewardedVideoWasClosed", "RewardedVideo", "shop_AppLovin", "rewarded")), unity());
        tracked("rewarded", "rewarded_video");
    }

    @Test
    public void nativeAdsAreNeverReady() {
        game();
        assertFalse(UBridge.IsNativeAdReady());
        // Show and hide calls for native ads send no Unity message.
        UBridge.ShowNativeAd("menu", 120);
        UBridge.HideNativeAd();
        idle();
        assertEquals(List.of(), unity());
    }

    @Test
    public void adDebuggerOpensTheMediationDebugger() {
        game();
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The debugger's confirmation is written to standard output, so output is captured here.
        // It is restored in finally even if the call throws.
        System.setOut(new PrintStream(out, true));
        try {
            UBridge.ShowAdDebugger();
        } finally {
            System.setOut(old);
        }
        assertTrue(out.toString(), out.toString().contains("[AppLovin] mediation debugger shown"));
    }

    @Test
    public void analyticsReachBothTrackers() {
        game();
        // Parameters are split on #%# into name and value pairs, and the unpaired trailing mode is
        // logged with an empty value. An empty parameter string gives an event with no parameters.
        UBridge.AnalyticsCustom("level_up", "score#%#10#%#mode");
        UBridge.AnalyticsCustom("open", "");
        // A single parameter is logged under the name param. The event-token variant logs only the
        // event name.
        UBridge.AnalyticsCustomSingleParam("shop", "gems");
        UBridge.AnalyticsCustomWithEventToken("tutorial", "tok1");
        // The progression event carries status 1 and three progression slots, and a null slot
        // shows as null.
        UBridge.AddProgressionEvent(1, "w1", "l2", null);
        String ev = "[level_up {mode=, score=10}, open, shop {param=gems}, tutorial, "
                + "progression {progression01=w1, progression02=l2, progression03=null, status=1}]";
        // Both trackers must receive the same five events in the same order.
        assertEquals(ev, fb());
        assertEquals(ev, fa());
    }

    @Test
    public void purchasesRestoreConsumeAndSync() {
        AdmobAppActivity game = game();
        // Without test payment every purchase fails. The string price 0.99 with true is
        // consumable, and the float 1.5 with false is non_consumable. The id-only call gets an
        // empty name, non_consumable and 0.0.
        UBridge.RequestBuy("g1", "Gems", "0.99", true);
        UBridge.RequestBuy("g2", "Gold", 1.5f, false);
        UBridge.RequestBuy("g3");
        String f = "callback_failedTransaction({\"productId\":\"%s\",\"productName\":\"%s\",\"productType\":\"%s\",\"amount\":\"%s\",\"currencyCode\":\"USD\",\"isTest\":false})";
        assertEquals(List.of(String.format(f, "g1", "Gems", "consumable", "0.99"), String.format(f, "g2", "Gold", "non_consumable", "1.5"),
                String.format(f, "g3", "", "non_consumable", "0.0")), unity());
        String pf = "[purchase_failed {X=g1}, purchase_failed {X=g2}, purchase_failed {X=g3}]";
        assertEquals(pf.replace("X", "fb_content"), fb());
        assertEquals(pf.replace("X", "content"), fa());
        // With test payment on, the same purchase completes. The order id is generated at run
        // time, so it is read back from the Unity payload.
        BillingPaymentService.setTestPaid(true);
        UBridge.RequestBuy("g1", "Gems", "0.99", true);
        String paid = unity().get(0);
        // The regex strips the callback name and its parentheses, leaving only the JSON for
        // PaymentResult.
        PaymentResult r = new Gson().fromJson(paid.replaceAll("^callback_completeTransaction\\((.*)\\)$", "$1"), PaymentResult.class);
        assertEquals("[fb_mobile_purchase 0.99 USD {fb_content_id=g1, fb_content_type=consumable, fb_currency=USD, fb_order_id="
                + r.orderId + "}, purchase_g1]", fb());
        assertEquals("[purchase {currency=USD, price=0.99, product_id=g1, product_name=Gems, quantity=1, revenue=0.99, value=0.99}, purchase_g1 {}]", fa());
        // The first consume of the order succeeds and the second fails with the order id, so an
        // order can be consumed only once.
        UBridge.RequestConsume(r.orderId);
        UBridge.RequestConsume(r.orderId);
        // Both restore calls end with the same restore-finished callback.
        UBridge.RestoreBuy();
        UBridge.RequestRestore();
        // Ids are split on #%#, and each sync replaces the previous list rather than adding to it.
        UBridge.SyncNetIapProducts("a#%#b");
        assertEquals(List.of("a", "b"), game.getIabSkus());
        UBridge.SyncNetIapProducts("c");
        assertEquals(List.of("c"), game.getIabSkus());
        assertEquals(List.of("callback_completeConsumption()", "callback_failedConsumption(" + r.orderId + ")",
                "callback_iapRestoreFinishedCallback()", "callback_iapRestoreFinishedCallback()",
                "callback_updateProductIdentifiers({\"data\":[{\"productId\":\"a\"},{\"productId\":\"b\"}]})",
                "callback_updateProductIdentifiers({\"data\":[{\"productId\":\"c\"}]})"), unity());
    }

    @Test
    public void pushTokenGoesToAdjust() throws Exception {
        Adjust.setPushToken(null, app);
        // A new push token is passed on to Adjust while the firebase entry exists in the SDK
        // config.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("fcm-1");
        assertEquals("fcm-1", Adjust.getPushToken());
        ((Map<?, ?>) SdkCoreRulesTest.get(SdkManager.getInstance(), "sdkConfigMap")).remove("firebase");
        // With the firebase entry removed from sdkConfigMap, the next token is not forwarded, and
        // Adjust keeps fcm-1.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("fcm-2");
        assertEquals("fcm-1", Adjust.getPushToken());
    }
}
