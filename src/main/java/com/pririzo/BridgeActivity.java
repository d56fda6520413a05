/*
 * Base Unity activity that the static UBridge facade forwards game requests to: onCreate reads a
 * debug flag, extends the window into display cutouts and registers itself through UBridge.Start,
 * after which UBridge calls land on these instance methods. Subclasses must supply login, ads,
 * analytics, quit and real-name handling, while purchases, leaderboards, native ads and similar
 * hooks default to logging or doing nothing. Shared state is an in-memory string map used both by
 * the game and by setChannelUserInfo, a SKU list filled by the game, and a lazily inflated ad
 * view. Results go back to the game through SendMessageToUnity.
 */
package com.pririzo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.pririzo.activity.R;
import com.pririzo.config.AppInfoUtils;
import com.pririzo.debug.DebugDialog;
import com.pririzo.debug.UniException;
import com.pririzo.permission.Permission;
import com.pririzo.permission.UsesPermission;
import com.pririzo.util.RUtil;
import com.pririzo.util.UserData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class BridgeActivity extends UnityPlayerActivity {
    private static final String TAG = "HG-BridgeActivity";

    /**
     * Set only in onCreate when the debug resource string equals "on"; stays false if that lookup
     * throws.
     */
    private boolean app_debug = false;
    /**
     * Null until getAdView first runs; SetBannerVisible dereferences it, so getAdView must have
     * been called before any banner visibility change.
     */
    private View mAdView;
    /**
     * Cleared and refilled by each SyncNetIapProducts call and handed out as the live list by
     * getIabSkus, so holders of that list see later syncs.
     */
    private ArrayList<String> mIabSkus = new ArrayList<>();
    /**
     * Private in-memory key/value store; only the get and set methods below touch it, so values
     * last only as long as this activity instance.
     */
    private HashMap<String, String> gameKeyValues = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookup sits in a try so a missing resource leaves debug mode off instead of crashing
        // startup; equals is called on the result, so a null return also ends up in the catch.
        try {
            String debugStr = RUtil.getString("debug");
            if (debugStr.equals("on")) {
                app_debug = true;
                UniException.getInstance().init();
                Log.d(TAG, "ShowNativeDebugDialog: Show");
                DebugDialog.launch(this);
                }
        } catch (Exception e) {
            Log.d(TAG, "ShowNativeDebugDialog error: " + e.getMessage());
        }
        // Cutout mode exists from API 28; SHORT_EDGES lets the game draw into the cutout area on
        // the short edges of the screen.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.P) {
            try {
                Window window = getWindow();
                final WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(attributes);
            } catch (Exception e) {
                Log.d("BaseActivity", "0 not support layoutInDisplayCutoutMode! ");
            }
        }
        Log.d(TAG, "onCreate: ");
        // Registration follows super.onCreate and the window setup; UBridge methods dereference
        // the stored activity, so any UBridge call made before the first registration hits a null
        // activity.
        UBridge.Start(this);
    }
    /**
     * Subclasses return the activity that UBridge.GetAppActivity hands to its callers.
     */
    public abstract Activity GetAppActivity();
    public abstract String GetDeviceInformation();
    public boolean IsAppDebug() {
        return app_debug;
    }
    /**
     * Confirming finishes the given activity, cancel only dismisses, and the Debug button that
     * reopens DebugDialog is added only when AppActivity.appActivity() reports debug mode.
     */
    public final void QuitAppByDebug(Activity activity) {
        Log.d(TAG, "QuitAppByDebug: " + AppActivity.appActivity().IsAppDebug());
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(activity.getString(R.string.yh_title_message));
        dialog.setMessage(activity.getString(R.string.yh_title_quit));
        dialog.setNegativeButton(activity.getString(R.string.yh_title_cancel), null);
        dialog.setPositiveButton(activity.getString(R.string.yh_title_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == AlertDialog.BUTTON_POSITIVE) {
                    activity.finish();
                }
            }
        });
        if (AppActivity.appActivity().IsAppDebug()) {
            dialog.setNeutralButton("Debug", (dialogInterface, which) ->
                    DebugDialog.launch(activity)
            );
        }
        dialog.show();
    }

    /**
     * Returns the Unity player view itself, so children added to this FrameLayout draw over the
     * game.
     */
    public FrameLayout frameLayout() {
        return mUnityPlayer;
    }
    public View getAdView() {
        if (mAdView == null)  {
            Log.d(TAG, "getAdView: 创建adView");
            // With a non-null root, inflate attaches the layout to mUnityPlayer and returns that
            // root, so mAdView holds the Unity player view rather than the inflated layout;
            // lookups such as bannerContainer then search the whole player hierarchy.
            mAdView = getLayoutInflater().inflate(R.layout.g_ad_view, mUnityPlayer);
        }
        return mAdView;
    }
    /**
     * GONE rather than INVISIBLE takes the banner container out of layout, so it occupies no space
     * while hidden.
     */
    public void SetBannerVisible(boolean isShow) {
        if (isShow) {
            mAdView.findViewById(R.id.bannerContainer).setVisibility(View.VISIBLE);
        } else {
            mAdView.findViewById(R.id.bannerContainer).setVisibility(View.GONE);
        }
    }

    public abstract void Login();

    /**
     * The ad hooks are abstract, so every concrete subclass must provide banner, interstitial and
     * incentivized ad handling keyed by a position string.
     */
    public abstract void ShowBanner(boolean hasGame, String positionStr);

    public abstract void HideBanner();

    public abstract void ShowInterstitialAdForTag(String positionStr);

    public abstract boolean IsInterstitialAdAvailableForTag(String positionStr);

    public abstract void ShowIncentivizedAdForTag(String positionStr);

    public abstract boolean IsIncentivizedAdAvailableForTag(String positionStr);
    /**
     * The default purchase, consume and restore handlers only log or do nothing; the activity
     * argument is null when the call comes through UBridge.RequestBuy.
     */
    public void RequestBuy(Activity activity, String productID, String productName, String productPrice, boolean isConsumable) {
        Log.d(TAG, "RequestBuy: "+productID  + "," + productName + "," + productPrice + "," + isConsumable);
    }
    public void RequestConsume(String orderId) {
    }

    /**
     * Splits on the literal "#%#", so "a#%#b" yields [a, b]; split drops trailing empty pieces, an
     * empty string yields one empty entry, and skuList must not be null.
     */
    public void SyncNetIapProducts(String skuList) {
        Log.d(TAG, "SyncNetIapProducts: " + skuList);
        this.mIabSkus.clear();
        String[] skus = skuList.split("#%#");
        for (String sku : skus) {
            this.mIabSkus.add(sku);
        }
    }
    public void RestoreBuy() {
        Log.d(TAG, "Do RequestRestore: ");
    }
    public void ShowAdDebugger() {

    }
    public ArrayList<String> getIabSkus() {
        return this.mIabSkus;
    }
    /**
     * Returns null for a key that was never set.
     */
    public String GetKeyValueFromNativeCode(String key) {
        return this.gameKeyValues.get(key);
    }

    /**
     * Putting an existing key again overwrites its previous value.
     */
    public void SetKeyValue2NativeCode(String key, String value) {
        this.gameKeyValues.put(key, value);
    }

    public void Withdraw(int money, int game_id) {
        Log.d(TAG, "WithDraw: ");
    }

    /**
     * Success sends callback_withdrawSucceed with an empty parameter; failure sends
     * callback_withdrawFailed with err, a null err arriving as an empty string.
     */
    public void onWithdrawSucceed() {
        SendMessageToUnity("callback_withdrawSucceed", "");
    }

    public void onWithdrawFailed(String err) {
        SendMessageToUnity("callback_withdrawFailed", err);
    }

    public abstract void Track(String key);
    public abstract void Track(String key, String parameter);
    public abstract void Track(String key, HashMap<String, String> parameters);
    /**
     * The optional hooks from here to HideNativeAd do nothing by default and report no native ad
     * ready until a subclass overrides them.
     */
    public void AddProgressionEvent(int progressionStatus, String progression01, String progression02, String progression03) {

    }
    public void TrackWithEventToken(String key, String eventToken) {

    }
    public void RegisterAntiAddictionService() {

    }
    public boolean IsNativeAdReady() {
        return false;
    }
    public void ShowNativeAd(String position, int h) {

    }
    public void HideNativeAd() {

    }

    public abstract void DealRealNameVerified();

    /**
     * Opens the app_rate_url resource with ACTION_VIEW; a missing resource, a bad URI or no app
     * able to handle it is only logged.
     */
    public void RateByUrl() {
        try {
            String url = RUtil.getString("app_rate_url");
            Uri toMarket = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, toMarket);
            startActivity(intent);
        } catch (Exception e) {
            Log.d(TAG, "RateByUrl: " + e.getMessage());
        }
    }

    /**
     * Returns early only when both arguments are null; a null title with a file path still shares
     * the file.
     */
    public void Share(String title, String filePath) {
        if (title == null && filePath == null) {
            return;
        }

        Intent share = new Intent(Intent.ACTION_SEND);

        if (filePath == null || filePath.equals("")) {
            share.setType("text/plain");
        } else {
            File file = new File(filePath);
            // A path that does not point to an existing regular file is ignored, so the share
            // falls back to plain text.
            if (file.exists() && file.isFile()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                    share.putExtra(Intent.EXTRA_STREAM, contentUri);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                }
                share.setType("image/*");
            } else {
                share.setType("text/plain");
            }
        }

        // An empty title is treated like null and adds no text.
        if (title != null && !title.equals("")) {
            share.putExtra(Intent.EXTRA_TEXT, title);
        }
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(share, this.getString(R.string.yh_title_share)));
    }

    /**
     * The single recipients string becomes a one-element EXTRA_EMAIL array, so several addresses
     * inside it are not split apart.
     */
    public void SendEmail(String subject, String recipients, String emailbody) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipients});
        intent.putExtra(Intent.EXTRA_TEXT, emailbody);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, this.getString(R.string.yh_title_mail)));
    }
    
    public abstract void QuitApp();
    /**
     * Hashes the Android ID's UTF-8 bytes with MD5 and writes each byte as two lowercase hex
     * digits, giving 32 characters; b & 0xff turns byte -1 into 255 ("ff") and values below 16 get
     * a leading zero, so 10 becomes "0a". Any failure, including a null ID, returns an empty
     * string.
     */
    public String GetUDID() {
        String udid = "";
        try {
            final String androidId = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            final MessageDigest md = MessageDigest.getInstance("MD5");
            final byte[] md5 = md.digest(androidId.getBytes("UTF-8"));
            final StringBuilder sb = new StringBuilder(md5.length * 2);
            for (byte b : md5) {
                final int i = b & 0xff;
                if (i < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(i));
            }
            udid = sb.toString();
        } catch (Exception ignored) {
        }
        return udid;
    }
    
    public boolean IsLeaderboardSupported() {
        return false;
    }
    
    public void ReportScoreToLeaderboard(long score, String leaderboardId) {
        
    }
    
    public void ShowLeaderboard() {
        
    }
    
    /**
     * Channel and tag are read from the string resources named channel and tag.
     */
    public String GetChannel() {
        return RUtil.getString("channel");
    }

    public String GetTag() {
        return RUtil.getString("tag");
    }

    /**
     * Converts available system memory from bytes to whole mebibytes by two integer divisions
     * before the int cast, so 3,221,225,472 bytes gives 3072.
     */
    public int GetRemianMemory() {
        ActivityManager manager = (ActivityManager) mUnityPlayer.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);
        return (int) (memoryInfo.availMem / 1024 / 1024);
    }

    public String GetPrivacyPolicyUrl() {
        return UserData.getLocalData("privacy_url", Constants.PrivacyPolicyURL);
    }

    public String GetTermsofServiceUrl() {
        return  UserData.getLocalData("user_url", Constants.PrivacyPolicyURL);
    }

    public void GetRealNameVerifiedInfo() {

    }

    /**
     * Only the first clip item's text is read, converted to a plain String; a missing clipboard
     * service, an empty clip or an item without text all give an empty string.
     */
    public String GetClipBoardStr() {
        String result = "";
        ClipboardManager clipboard = (ClipboardManager) mUnityPlayer.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = clipboard.getPrimaryClip();
            if ((clip != null) && (clip.getItemCount() > 0)) {
                ClipData.Item item = clip.getItemAt(0);
                if (item != null && item.getText() != null)
                    result = item.getText().toString();
            }
        }
        return result;
    }

    /**
     * Replaces the primary clip with an unlabeled plain-text clip.
     */
    public void SetClipBoardStr(String str) {
        ClipboardManager clipboard = (ClipboardManager) mUnityPlayer.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, str));
    }

    /**
     * Writes the app icon as PNG only when nothing exists at localPath, so an existing file is
     * left as it is; the quality argument has no effect on lossless PNG output.
     */
    public void SaveAppIcon2Png(String localPath) {
        Log.d(TAG, "SaveAppIcon2Png: " + localPath);
        Bitmap bitmap = AppInfoUtils.getIconBitmap(this);
        File img = new File(localPath);
        if (!img.exists()) {
            try {
                FileOutputStream out = new FileOutputStream(img);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "SaveAppIcon2Png: 完成");
        }

    }

    public String GetAppName() {
        return RUtil.getInstance().getString(this, "app_name");
    }

    /**
     * Null or empty paths are ignored. The install runs inside onTrue of a UsesPermission built
     * for REQUEST_INSTALL_PACKAGES, and startActivity is posted through runOnUiThread so it runs
     * on the main thread whichever thread calls onTrue.
     */
    public void InstallApk(String apkPath) {
        Log.d(TAG, "InstallApk: " + apkPath);
        if (apkPath == null || apkPath.equals("")) {
            return;
        }

        new UsesPermission(this, Permission.REQUEST_INSTALL_PACKAGES) {
            @Override
            protected void onTrue(ArrayList<String> truePermissions) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent apkIntent = new Intent(Intent.ACTION_VIEW);
                        File apkFile = new File(apkPath);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri contentUri = FileProvider.getUriForFile(BridgeActivity.this, getPackageName()+".fileprovider", apkFile);
                            apkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            apkIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        } else {
                            apkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            apkIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                        }
                        startActivity(apkIntent);
                    }
                });
            }
        };
    }

    /**
     * Fills the version field with this app's version name from AppInfoUtils.
     */
    public void setChannelUserInfo(String token, String appId, String uid, String channel, boolean cover) {
        String version = AppInfoUtils.getVersionName(AppActivity.appActivity());
        setChannelUserInfo(token, appId, uid, channel, version, cover);
    }

    /**
     * Each non-empty argument is stored under its yh_ key when cover is true or that key is unset
     * or empty, so with cover false existing values win and only missing fields are filled. Empty
     * or null arguments are only logged and never clear a stored value.
     */
    public void setChannelUserInfo(String token, String appId, String uid, String channel, String version, boolean cover) {
        if (!TextUtils.isEmpty(token)) {
            if (cover || TextUtils.isEmpty(GetKeyValueFromNativeCode("yh_user_token"))) {
                Log.d(TAG, "setChannelUserInfo: set token");
                SetKeyValue2NativeCode("yh_user_token", token);
            }
        } else {
            Log.d(TAG, "setChannelUserInfo: token is null");
        }
        if (!TextUtils.isEmpty(appId)) {
            if (cover || TextUtils.isEmpty(GetKeyValueFromNativeCode("yh_app_id"))) {
                Log.d(TAG, "setChannelUserInfo: set appId " + appId);
                SetKeyValue2NativeCode("yh_app_id", appId);
            }
        } else {
            Log.d(TAG, "setChannelUserInfo: appId is null");
        }
        if (!TextUtils.isEmpty(uid)) {
            if (cover || TextUtils.isEmpty(GetKeyValueFromNativeCode("yh_user_id"))) {
                Log.d(TAG, "setChannelUserInfo: set uid " + uid);
                SetKeyValue2NativeCode("yh_user_id", uid);
            }
        } else {
            Log.d(TAG, "setChannelUserInfo: uid is null");
        }
        if (!TextUtils.isEmpty(version)) {
            if (cover || TextUtils.isEmpty(GetKeyValueFromNativeCode("yh_app_version"))) {
                Log.d(TAG, "setChannelUserInfo: set version " + version);
                SetKeyValue2NativeCode("yh_app_version", version);
            }
        } else {
            Log.d(TAG, "setChannelUserInfo: version is null");
        }
        if (!TextUtils.isEmpty(channel)) {
            if (cover || TextUtils.isEmpty(GetKeyValueFromNativeCode("yh_app_channel"))) {
                Log.d(TAG, "setChannelUserInfo: set channel " + channel);
                SetKeyValue2NativeCode("yh_app_channel", channel);
            }
        } else {
            Log.d(TAG, "setChannelUserInfo: channel is null");
        }
    }

    /**
     * Targets the Unity GameObject named __yhapplication__ and calls its method named func; a null
     * param is sent as an empty string.
     */
    public void SendMessageToUnity(String func, String param) {
        UnityPlayer.UnitySendMessage("__yhapplication__", func, param == null ? "" : param);
    }
}
