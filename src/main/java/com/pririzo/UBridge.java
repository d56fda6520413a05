/*
 * Static facade for the game: most methods forward to the single BridgeActivity stored by Start,
 * which BridgeActivity.onCreate calls, so Start must run before any other call and a later Start
 * replaces the earlier activity. A few methods do their own work: AnalyticsCustom turns a
 * separator-joined string into a map, the RequestBuy overloads turn the price into a string,
 * VerifyApp checks the signing hash, and the haptic methods drive the Vibrator captured at Start.
 * The real-name and in-game rating methods do nothing or return false without touching the
 * activity.
 */
package com.pririzo;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

import com.pririzo.config.AppInfoUtils;

import java.util.HashMap;

public class UBridge {
    private static final String TAG = "HG-UBridge";
    /**
     * Captured once in Start; null when the system returns no vibrator service, which each haptic
     * method checks.
     */
    private static Vibrator sVibrator;
    /**
     * Reference to the current activity, held until the next Start replaces it.
     */
    private static BridgeActivity sBridgeActivity;
    public static void Start(BridgeActivity bridgeActivity) {
        sBridgeActivity = bridgeActivity;
        sVibrator = (Vibrator) bridgeActivity.getSystemService(Context.VIBRATOR_SERVICE);
    }
    
    public static Activity GetAppActivity() {
        return sBridgeActivity.GetAppActivity();
    }

    public static boolean IsDebug() {
        return sBridgeActivity.IsAppDebug();
    }

    public static void Login() {
        sBridgeActivity.Login();
    }
    public static void QuitApp() {
        sBridgeActivity.QuitApp();
    }
    public static void ShowBanner(boolean hasGame, String positionStr) {
        sBridgeActivity.ShowBanner(hasGame, positionStr);
    }
    public static void HideBanner() {
        sBridgeActivity.HideBanner();
    }
    public static void SetBannerVisible(boolean isShow) {
        sBridgeActivity.SetBannerVisible(isShow);
    }
    public static void ShowInterstitialAdForTag(String positionStr) {
        sBridgeActivity.ShowInterstitialAdForTag(positionStr);
    }
    public static boolean IsInterstitialAdAvailableForTag(String positionStr) {
        return sBridgeActivity.IsInterstitialAdAvailableForTag(positionStr);
    }
    public static void ShowIncentivizedAdForTag(String positionStr) {
        sBridgeActivity.ShowIncentivizedAdForTag(positionStr);
    }
    public static boolean IsIncentivizedAdAvailableForTag(String positionStr) {
        return sBridgeActivity.IsIncentivizedAdAvailableForTag(positionStr);
    }

    public static void ShowNativeAd(String position, int h) {
        sBridgeActivity.ShowNativeAd(position, h);
    }

    public static boolean IsNativeAdReady() {
        return sBridgeActivity.IsNativeAdReady();
    }

    public static void HideNativeAd() {
        sBridgeActivity.HideNativeAd();
    }

    public static void ShowAdDebugger() {
        sBridgeActivity.ShowAdDebugger();
    }

    public static void AddProgressionEvent(int progressionStatus, String progression01, String progression02, String progression03) {
        sBridgeActivity.AddProgressionEvent(progressionStatus, progression01, progression02, progression03);
    }

    public static void AnalyticsCustomSingleParam(String evName, String param) {
        sBridgeActivity.Track(evName, param);
    }

    public static void AnalyticsCustomWithEventToken(String evName, String token) {
        sBridgeActivity.TrackWithEventToken(evName, token);
    }

    /**
     * Null or empty params use the key-only Track. Otherwise "lv#%#3#%#mode" splits to [lv, 3,
     * mode] and gives {lv=3, mode=""} because the last key has no partner; a repeated key keeps
     * its later value.
     */
    public static void AnalyticsCustom(String evName, String params) {
        if (params == null || params.isEmpty()) {
            sBridgeActivity.Track(evName);
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        // params alternate key, value separated by "#%#"
        String[] paramArr = params.split("#%#");
        for (int i=0; i<paramArr.length; i+=2) {
            if (i+1 < paramArr.length) {
                paramsMap.put(paramArr[i], paramArr[i+1]);
            } else {
                Log.d(TAG, paramArr[i] + " : value is null");
                paramsMap.put(paramArr[i], "");
            }
        }
        sBridgeActivity.Track(evName, paramsMap);
    }

    public static String GetDeviceInformation() {
        return sBridgeActivity.GetDeviceInformation();
    }

    /**
     * Every purchase overload passes a null activity to BridgeActivity.RequestBuy.
     */
    public static void RequestBuy(String productID, String productName, String productPrice, boolean isConsumable) {
        Log.d(TAG, "RequestBuy: 3");
        sBridgeActivity.RequestBuy(null, productID, productName, productPrice, isConsumable);
    }

    public static void RequestBuy(String productID, String productName, float productPrice, boolean isConsumable) {
        Log.d(TAG, "RequestBuy: 2");
        // %s on a float prints its Float.toString form, so 4.99f becomes "4.99" and 0 becomes
        // "0.0".
        sBridgeActivity.RequestBuy(null, productID, productName, String.format("%s", productPrice), isConsumable);
    }

    public static void RequestBuy(String productID) {
        Log.d(TAG, "RequestBuy: 1");
        // The int literal 0 widens to float, so this calls the float overload and the price
        // arrives as "0.0", with an empty name and a non-consumable flag.
        RequestBuy(productID, "", 0, false);
    }

    public static void RestoreBuy() {
        sBridgeActivity.RestoreBuy();
    }

    /**
     * RequestRestore and RestoreBuy reach the same activity method.
     */
    public static void RequestRestore() {
        sBridgeActivity.RestoreBuy();
    }

    public static void RequestConsume(String orderId) {
        sBridgeActivity.RequestConsume(orderId);
    }

    public static void SyncNetIapProducts(String skuList) {
        sBridgeActivity.SyncNetIapProducts(skuList);
    }

    public static void RegisterAntiAddictionService() {
        sBridgeActivity.RegisterAntiAddictionService();
    }

    public static boolean IsLeaderboardSupported() {
        return sBridgeActivity.IsLeaderboardSupported();
    }

    public static void ReportScoreToLeaderboard(long score, String leaderboardId) {
        sBridgeActivity.ReportScoreToLeaderboard(score, leaderboardId);
    }

    public static void ShowLeaderboard() {
        sBridgeActivity.ShowLeaderboard();
    }

    public static void SetKeyValue2NativeCode(String key, String value) {
        sBridgeActivity.SetKeyValue2NativeCode(key, value);
    }
    
    public static String GetKeyValueFromNativeCode(String key) {
        return sBridgeActivity.GetKeyValueFromNativeCode(key);
    }

    public static void Withdraw(int money, int game_id) {
        sBridgeActivity.Withdraw(money, game_id);
    }

    public static void RateByUrl() {
        sBridgeActivity.RateByUrl();
    }

    public static void Share(String title, String filePath) {
        sBridgeActivity.Share(title, filePath);
    }

    public static void SendEmail(String subject, String recipients, String emailbody) {
        sBridgeActivity.SendEmail(subject, recipients, emailbody);
    }

    public static String GetChannel() {
        return sBridgeActivity.GetChannel();
    }

    public static String GetTag() {
        return sBridgeActivity.GetTag();
    }

    public static String GetUDID() {
        return sBridgeActivity.GetUDID();
    }
    
    public static int GetRemianMemory() {
        return sBridgeActivity.GetRemianMemory();
    }
    
    // Exits the process when the app signature doesn't match the given hash or cannot be checked.
    public static String VerifyApp(String keyHash) {
        try {
            String sign = AppInfoUtils.getSign(sBridgeActivity, AppInfoUtils.getPackageName(sBridgeActivity));
            // Colons are stripped before an exact, case-sensitive compare, so "AB:CD" is matched
            // as "ABCD"; a null keyHash or a failing getSign lands in the catch. The empty string
            // is returned only when the check passes.
            if (!sign.equals(keyHash.replace(":", ""))) {
                Log.d("Unity", "App: error");
                System.exit(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Unity", "App: error");
            System.exit(0);
        }
        return "";
    }
    
    public static String GetPrivacyPolicyUrl() {
        return sBridgeActivity.GetPrivacyPolicyUrl();
    }

    public static String GetTermsofServiceUrl() {
        return sBridgeActivity.GetTermsofServiceUrl();
    }

    /**
     * Both real-name methods do nothing here and never reach the activity, and the two rating
     * checks below always return false.
     */
    public static void GetRealNameVerifiedInfo() {
    }

    public static void DealRealNameVerified() {
    }

    public static boolean RateInGame() {
        return false;
    }

    public static boolean CanRateInGame() {
        return false;
    }

    /**
     * Forwards to SetClipBoardStr, which replaces the primary clip.
     */
    public static void WritePasteboard(String str) {
        sBridgeActivity.SetClipBoardStr(str);
    }

    public static void SaveAppIcon2Png(String localPath) {
        sBridgeActivity.SaveAppIcon2Png(localPath);
    }

    public static void InstallApk(String apkPath) {
        sBridgeActivity.InstallApk(apkPath);
    }

    /**
     * Pattern {0, 10} means no initial delay and then 10 ms of vibration, and -1 turns off
     * repeating; the medium and heavy variants only lengthen the pulse to 20 and 30 ms.
     */
    public static void TapticImpactLight() {
        if (sVibrator != null) {
            sVibrator.vibrate(new long[]{0, 10}, -1);
        }
    }

    public static void TapticImpactMedium() {
        if (sVibrator != null) {
            sVibrator.vibrate(new long[]{0, 20}, -1);
        }
    }

    public static void TapticImpactHeavy() {
        if (sVibrator != null) {
            sVibrator.vibrate(new long[]{0, 30}, -1);
        }
    }
}
