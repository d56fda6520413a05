/*
 * Base Unity player activity that exposes native Android services to the game's scripts and
 * reports results back through UnitySendMessage to the object "__yhapplication__". onCreate checks
 * the debug switch, sets the display cutout mode, hands the activity to UBridge.Start, then calls
 * the subclass Init hook. Subclasses must supply ads, login, tracking and real-name verification;
 * many other hooks are empty defaults meant to be overridden. State shared across calls is held in
 * fields: the product id list filled by SyncNetIapProducts, an in-memory key/value map, and the
 * app_debug flag, plus SharedPreferences files for values that must persist.
 */
package com.pririzo;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.pririzo.activity.R;
import com.pririzo.config.YHConfigJson;
import com.pririzo.core.YHCore;
import com.pririzo.debug.DebugDialog;
import com.pririzo.debug.UniException;
import com.pririzo.util.YHRUtil;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseActivity extends UnityPlayerActivity {

    private static String TAG = "YH-" + "BaseActivity";
    /**
     * Becomes true only when ShowNativeDebugDialog reads "on"; it also decides whether the quit
     * dialog offers a Debug button.
     */
    boolean app_debug = false;
    public enum AppState{
        none,pay,playAd;
    }
    public AppState appState = AppState.none;

    /**
     * Empty default; ad subclasses override it.
     */
    public void ShowNativeAd(String size, int offset) {

    }

    /**
     * check if Native ad has been filled.
     *
     * @return true if Native ad is ready, false otherwise
     */
    public boolean IsNativeAdReady() {
        return false;
    }

    public String GetChannel() {
        return YHConfigJson.getInstance(this).getChannel();
    }

    public void HideNativeAd() {

    }

    /**
     * Replaced in place by SyncNetIapProducts and returned by reference from getIabSkus, so
     * holders of the list see later syncs.
     */
    ArrayList<String> mIabSkus = new ArrayList<String>();
    /****************** init  ******************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before UBridge.Start and Init, so app_debug is already settled when the subclass
        // starts up.
        ShowNativeDebugDialog();
        // layoutInDisplayCutoutMode exists from API 28; SHORT_EDGES lets the game draw into the
        // notch area along the short screen edges.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                Window window = getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
            } catch (Exception e) {
                Log.d("BaseActivity", "0 not support layoutInDisplayCutoutMode! ");
            }
        }
        Log.d(TAG, "onCreate: ");
        UBridge.Start(this);
        Init();
    }

    public boolean isAppDebug(){
        return app_debug;
    }

    void ShowNativeDebugDialog(){
        try {
            // A missing value makes equals throw; the catch below logs it and debug mode stays
            // off.
            String appDebug = YHRUtil.getInstance(this).getString("app_debug");
            if (appDebug.equals("on")) {
                app_debug = true;
                UniException.getInstance().init();
                Log.d(TAG, "ShowNativeDebugDialog: "+"Show");
                DebugDialog.launch(this);
            }
        }catch (Exception e){
            Log.d(TAG, "ShowNativeDebugDialog error: "+e.getMessage());
        }
    }
    /****************** pay  ******************/

    /**
     * @param productId 商品ID
     */
    public void RequestBuy(String productId){
        Log.d(TAG, "RequestBuy: ");
    }

    /**
     * 恢复购买
     */
    public void RequestRestore(){
        Log.d(TAG, "Do RequestRestore: ");
    }

    /**
     * Called once, at the end of onCreate, after super.onCreate and UBridge.Start.
     */
    protected abstract void Init();

    /*****************        ads             ********************/

    public abstract boolean IsInterstitialAdAvailableForTag(String placementTag);

    public abstract void ShowInterstitialAdForTag(String placementTag);

    public abstract boolean IsIncentivizedAdAvailableForTag(String placementTag);

    public abstract void ShowIncentivizedAdForTag(String placementTag);

    public abstract void ShowBanner(boolean yes, String place);

    public abstract void HideBanner();

    public void ShowAdDebugger(){}

    public abstract void Login();

    public abstract void Track(String eventName);

    public abstract void Track(String currencyName, String currencyValue);

    public abstract void Track(String paramId, HashMap<String, String> paraValues);


    /*****************      commont              ********************/

    public ArrayList<String> getIabSkus() {
        return mIabSkus;
    }


    /**
     * @param skus 以 "#%#" 分隔的商店参数
     */
    public void SyncNetIapProducts(String skus) {
        Log.d(TAG, "SyncNetIapProducts: " + skus);
        // Clearing first makes each call a full replacement, not an append.
        mIabSkus.clear();
        // Example: "a#%#b#%#c" gives a, b, c; trailing empty pieces are dropped by split, but an
        // empty input still yields one empty entry.
        String[] skusArray = skus.split("#%#");
        for (String s : skusArray) {
            mIabSkus.add(s);
        }
    }

    public void QuitApp() {
        QuitAppByDebug();
    }

    /**
     * 退出确认对话框
     */
    public final void QuitAppByDebug() {
        // Cancel only dismisses, Confirm finishes the activity, and the neutral Debug button is
        // added only in debug mode.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.yh_title_message));
        builder.setMessage(getString(R.string.yh_title_quit));
        builder.setNegativeButton(getString(R.string.yh_title_cancel), null);
        builder.setPositiveButton(getString(R.string.yh_title_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    finish();
                }
            }
        });
        Log.d(TAG, "QuitApp: "+app_debug);
        if(app_debug){
            builder.setNeutralButton("Debug", (dialog, which)->{
                DebugDialog.launch(this);
            });
        }

        builder.show();
    }

    public void  RateByUrl(){
        try {
            // The URL comes from the "app_rate_url" lookup; a missing value or no app able to open
            // it is caught and only logged.
            Uri uri = Uri.parse(YHRUtil.getInstance(this).getString("app_rate_url"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }catch (Exception e){
            Log.d(TAG, "RateByUrl: "+e.getMessage());
        }

    }


    public void Share(String content, String filePath) {
        // Only two nulls stop here; empty strings go on and open a plain-text share with no
        // extras.
        if (content == null && filePath == null) {
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_SEND);
        if (filePath != null && !filePath.equals("")) {
            File file = new File(filePath);
            // A path that does not exist or is a directory counts as no file: plain text is shared.
            if (file.exists() && file.isFile()) {
                //分享单张图片
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", file);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    Uri uri = Uri.fromFile(file);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                }
                intent.setType("image/*"); //此处可发送多种文件
            } else {
                filePath = null;
            }
        } else {
            filePath = null;
        }

        // Both non-file branches set filePath to null, so this single check picks text/plain
        // whenever no usable file was found.
        if (filePath == null) {
            //分享文字
            intent.setType("text/plain"); //纯文本
        }
        if (content != null && !content.equals("")) {
            intent.putExtra(Intent.EXTRA_TEXT, content);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser lets the user pick the receiving app each time, with a localized title.
        startActivity(Intent.createChooser(intent, getString(R.string.yh_title_share)));
    }

    public void SendEmail(String title, String email, String content) {

        Intent myIntent = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL must be a String array, even for one address.
        myIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        myIntent.putExtra(Intent.EXTRA_TEXT, content);
        myIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        myIntent.setType("text/plain");
        startActivity(Intent.createChooser(myIntent, getString(R.string.yh_title_mail)));
    }

    /**
     * In-memory only: a put with an existing key overwrites it, a get for an absent key returns
     * null, and nothing survives the activity.
     */
    HashMap<String, String> gameKeyValues = new HashMap<String, String>();

    public String gameKeyValueGet(String key) {
        return gameKeyValues.get(key);
    }

    public void SetKeyValue2NativeCode(String key, String value) {
        gameKeyValues.put(key, value);
    }

    /**
     * AndroidMainfest.xml 中设置的标签
     */
    public String GetMetaString(String key) {
        try {
            // A missing metaData bundle throws and falls through to "not found!", while a bundle
            // that lacks the key returns null.
            return getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (Exception e) {

        }
        return "not found!";
    }


    /**
     * 发送消息给U3D（对象 __yhapplication__）
     *
     * @param p1 方法名
     * @param p3 字符串参数
     */
    public void SendMessageToUnity(String p1, String p3) {

        // p1 names the Unity method to call on that fixed object; p3 is its single string
        // argument.
        UnityPlayer.UnitySendMessage("__yhapplication__", p1, p3);
    }


    public String GetUDID() {
        try {
            // The ANDROID_ID is hashed with MD5, giving 16 bytes and so 32 lowercase hex
            // characters; any failure returns an empty string.
            String udid = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(udid.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (int i = 0; i < bytes.length; i++) {
                // Masking turns a signed byte into 0..255, e.g. -1 becomes 255 and is written as
                // "ff".
                int v = (int) bytes[i] & 0xff;
                // Pads one-digit values so each byte takes two characters: 10 becomes "0a", not
                // "a".
                if (v < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public String GetTag() {
        return YHConfigJson.getInstance(this).getTag();
    }

    /**
     * 调用剪切板中的内容
     */
    @SuppressLint("ServiceCast")
    public String GetClipBoardStr() {
        // Only the first clip item's text is read; no manager, no clip, no items or no text all
        // give "".
        ClipboardManager cmb = (ClipboardManager) mUnityPlayer.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            ClipData cData = cmb.getPrimaryClip();
            if (cData != null) {
                if (cData.getItemCount() > 0) {
                    ClipData.Item item = cData.getItemAt(0);
                    if (item != null && item.getText() != null) {
                        return item.getText().toString();
                    }
                }
            }
        }

        return "";
    }

    public void SetClipBoardStr(String values) {
        ClipboardManager cmb = (ClipboardManager) mUnityPlayer.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText(null, values);
        cmb.setPrimaryClip(mClipData);
    }

    public int GetRemianMemory() {
        ActivityManager activityManager = (ActivityManager) mUnityPlayer.getContext().getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        // availMem is in bytes; two divisions give whole MiB, e.g. 3,221,225,472 bytes becomes
        // 3072.
        int availableMegs = (int) (mi.availMem / 1024L / 1024L);
        return availableMegs;
    }

    public <T> void setUserLocalData(String shareName, String key, T valueType) {
        // Both an empty name and the literal text "null" fall back to the default file
        // "shareLocalConfig".
        if (shareName.isEmpty() || shareName.equals("null")) {
            shareName = "shareLocalConfig";
        }
        // Mode 0 is MODE_PRIVATE, so only this app can read the file.
        SharedPreferences sp = getSharedPreferences(shareName, 0);
        SharedPreferences.Editor editor = sp.edit();
        // Only Float, Integer, String and Boolean are written; any other type leaves the key
        // unchanged, though commit still runs.
        if (valueType instanceof Float) {
            editor.putFloat(key, (Float) valueType);  // 存入float类型
        } else if (valueType instanceof Integer) {
            editor.putInt(key, (Integer) valueType);// 存入int类型
        } else if (valueType instanceof String) {
            editor.putString(key, (String) valueType); // 存入String类型
        } else if (valueType instanceof Boolean) {
            editor.putBoolean(key, (Boolean) valueType); // 存入boolean类型
        }
        // commit writes synchronously, so a getUserLocalData right after sees the new value.
        editor.commit();// 提交修改
    }

    public <T> void setUserLocalData(String key, T valueType) {
        setUserLocalData("shareLocalConfig", key, valueType);
    }


    public <T> T getUserLocalData(String shareName, String key, T defValue) {
        if (shareName.isEmpty() || shareName.equals("null")) {
            shareName = "shareLocalConfig";
        }
        Context ctx = this;
        SharedPreferences sp = ctx.getSharedPreferences(shareName, 0);
        if (sp == null) {
            return defValue;
        }


        // Returns the stored object whatever its type; T must match what was saved, or the cast
        // fails at the caller, e.g. an Integer stored but a String default passed.
        Object v = sp.getAll().get(key);
        if (v != null) {
            return (T) v;
        }
        return defValue;
    }

    public <T> T getUserLocalData(String key, T defValue) {
        return getUserLocalData("shareLocalConfig", key, defValue);
    }

    public void Withdraw(final int userId, final int activityId) {
        Log.d(TAG, "WithDraw: ");
    }

    public void onWithdrawSucceed() {
        // Withdraw and login results reach Unity as fixed callback method names, with an empty
        // string or the error text as argument.
        SendMessageToUnity("callback_withdrawSucceed", "");
    }

    public void onWithdrawFailed(String errorMsg) {
        SendMessageToUnity("callback_withdrawFailed", errorMsg);
    }

    /*****************      rank             ********************/

    public void ReportScoreToLeaderboard(long level, String id){

    }

    public void ShowLeaderboard(){

    }

    public boolean IsLeaderboardSupported(){
        return false;
    }

    public void onLoginSucceed(String userName) {
        SendMessageToUnity("callback_loginSucceed", userName);
    }

    public void onLoginFailed(String errorMsg) {
        SendMessageToUnity("callback_loginFailed", errorMsg);
    }

    /*****************      antiaddiction             ********************/

    public void RegisterAntiAddictionService(){

    }

    public abstract void DealRealNameVerified();

    public void GetRealNameVerifiedInfo(){

    }

    /*****************      track             ********************/

    public void AddProgressionEvent(int status , String key ,  String valueName,  String eventName){

    }


    public void TrackWithEventToken(String progressionType, String eventName){

    }

    /*****************      deviceinformatio             ********************/

    public String GetDeviceInformation(){
        // Returns the text form of the device info object built by YHCore for this activity.
        return YHCore.getInstance().getDeviceInfo(this).toString();
    }



}
