/*
 * Consent screen shown before the activity named in the meta-data key is started. onCreate either
 * launches at once or hides the root view, starts a worker thread that loads the policy text and
 * wires the two buttons. Agreeing may first request READ_PHONE_STATE and then launches;
 * disagreeing ends the process. The worker thread writes the text field and posts a UI-thread
 * runnable that reads it, and launchActivity interrupts that thread if it was started.
 */
package com.pririzo.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.pririzo.activity.R;
import com.pririzo.permission.Permission;
import com.pririzo.permission.UsesPermission;
import com.pririzo.util.OKHTTPTool;
import com.pririzo.util.RUtil;
import com.pririzo.util.UserData;

import java.util.ArrayList;

public class GamePrivacyActivity extends Activity {
    private static final String TAG = "HG-GamePrivacyActivity";
    TextView textView;
    String privacyType;
    String privacyUrl;
    /**
     * Written on the worker thread before it posts the runnable that reads it, so the UI thread
     * sees the loaded value.
     */
    String text = null;
    Thread getTextThread;
    /**
     * Default asset base name; SetPrivacyText replaces it only for types "0" to "5", so any other
     * type keeps this one.
     */
    String privacyFileName = "privacy_gamesuion";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_privacy);
        String unityName = RUtil.getInstance().GetMetaString("yh.unityLauncherActivity");
        Log.d(TAG, "onCreate: " + unityName);
        textView = findViewById(R.id.privacy_text);
        privacyType = RUtil.getString("privacy_type");
        privacyUrl = RUtil.getString("privacy_url");
        // An empty type, "-1" or an agreement already stored skips the dialog entirely;
        // launchActivity then finishes this activity.
        if (privacyType.isEmpty() || privacyType.equals("-1") || UserData.getInstance().isAgreement()){
            launchActivity(unityName);
            return;
        }

        // Kept hidden until the worker thread has text to show.
        findViewById(R.id.privacy_root).setVisibility(View.GONE);
        SetPrivacyText();
        findViewById(R.id.privacy_button_agree).setOnClickListener(v->{
            Log.d(TAG, "privacy: 同意");
            requestActivity(unityName);
        });

        findViewById(R.id.privacy_button_disagree).setOnClickListener(v->{
            Log.d(TAG, "privacy: 拒绝");
            finish();
            // Finishing alone would leave the process running, so it is exited as well.
            System.exit(0);
        });
    }

    private void SetPrivacyText() {

        // A configured privacy_url always wins; the case only fills in a default when it is empty.
        // For example, type "1" with an empty URL gets the second asset name and its default URL.
        // Type "5" leaves the URL null, so only the local asset is used.
        switch (privacyType) {
            case "0":
                privacyFileName = "privacy_gamesuion";
                if (TextUtils.isEmpty(privacyUrl))
                    privacyUrl = "https://www.publisher-one.example/cn/PrivacyPolicy.html";
                break;
            case "1":
                privacyFileName = "privacy_funtohit";
                if (TextUtils.isEmpty(privacyUrl))
                    privacyUrl = "https://www.publisher-two.example/cn/PrivacyPolicy.html";
                break;
            case "2":
                privacyFileName = "privacy_hellogames";
                if (TextUtils.isEmpty(privacyUrl))
                    privacyUrl = "https://www.publisher-three.example/cn/PrivacyPolicy.html";
                break;
            case "3":
                privacyFileName = "privacy_nbillion";
                if (TextUtils.isEmpty(privacyUrl))
                    privacyUrl = "http://www.publisher-four.example/cn/PrivacyPolicy.html";
                break;
            case "4":
                privacyFileName = "privacy_huacai";
                if (TextUtils.isEmpty(privacyUrl))
                    privacyUrl = "https://www.publisher-one.example/other/game/PrivacyPolicy.html";
                break;
            case "5":
                privacyFileName = "privacy_vivo_ds";
                if (TextUtils.isEmpty(privacyUrl))
                    privacyUrl = null;
                break;
        }

        // 写到本地 Data 之前称前给 user url 赋值
        UserData.setLocalData("user_url", RUtil.getString("user_url"));
        // Stores the URL after defaulting, which can be null for type "5".
        UserData.setLocalData("privacy_url", privacyUrl);
        Log.d(TAG, "SetPrivacyText: URL " + privacyUrl);

        getTextThread = new Thread(() -> {
            // No fetch is made for an empty URL, and a failed fetch leaves text null, so both fall
            // through to the asset.
            if (!TextUtils.isEmpty(privacyUrl)) {
                try {
                    text = OKHTTPTool.getHTML(privacyUrl);
                } catch (Exception e) {
                    Log.e(TAG, "SetPrivacyText ex: ", e);
                }
            }
            // Also catches a fetch that returned an empty page.
            if (TextUtils.isEmpty(text)) {
                text = RUtil.getFromAssets(this, privacyFileName + ".txt");
                Log.d(TAG, "SetPrivacyText: 使用本地");
            }else {
                Log.d(TAG, "SetPrivacyText: 使用网络");
            }

            // Views may only be changed on the UI thread, so the append and reveal are posted.
            this.runOnUiThread(() -> {
                textView.append(text);
                this.findViewById(R.id.privacy_root).setVisibility(View.VISIBLE);
            });
        });
        getTextThread.start();
    }

    private void requestActivity(String unityName){
        // Anything other than the exact string "off", including an empty value, counts as
        // required.
        boolean isRequired = !RUtil.getString("READ_PHONE_STATE").equals("off"); //需要申请
        boolean wasRequested = UserData.getInstance().isReq_READ_PHONE_STATE();//是否已经申请过
        if (isRequired && !wasRequested) {
             // The instance is not kept; its two callbacks drive what happens next, and both of
             // them launch, so refusing the permission never blocks entry.
             new UsesPermission(this, Permission.READ_PHONE_STATE) {
                @Override
                protected void onTrue(ArrayList<String> truePermissions) {
                    Log.d(TAG, "onTrue: READ_PHONE_STATE");
                    UserData.getInstance().setReq_READ_PHONE_STATE(true);
                    launchActivity(unityName);
                }

                @Override
                protected void onFalse(ArrayList<String> finallyRejectedPermissions, ArrayList<String> rejectedPermissions, ArrayList<String> falsePermissions) {
                    Log.d(TAG, "onFalse: READ_PHONE_STATE");
                    // Marked as requested even when refused, so the request is not repeated.
                    UserData.getInstance().setReq_READ_PHONE_STATE(true);
                    launchActivity(unityName);
                }
            };
        } else {
            launchActivity(unityName);
        }
    }


    private void launchActivity(String unityName){
        // Only signals the loader, which may still be fetching if the user agrees early.
        if (getTextThread != null)
            getTextThread.interrupt();
        // 记录同意并进入游戏
        this.runOnUiThread(() -> {
            UserData.getInstance().setAgreement(true);
            // Persisted before the start, so a later onCreate takes the early-launch branch.
            UserData.getInstance().writeData();

            Intent intent = new Intent();
            // Resolves the meta-data class name inside this app's own package.
            intent.setClassName(getPackageName(), unityName);
            startActivity(intent);
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }
}
