/*
 * Acts as the single entry point that the rest of the app calls for app, ad, tracking and payment
 * features and for the lifecycle hooks. Init runs once: it loads saved user data, registers three
 * Unity callbacks under the key "unity", then reads an encoded JSON config and hands each open,
 * complete service entry to one of four managers chosen by the entry's key. After that, interface
 * methods forward to the managers; ad show and hide calls and the SDK-init, consent and login
 * events are posted to the activity's UI thread, while availability checks and tracking calls run
 * on the caller's thread.
 */
package com.pririzo.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pririzo.config.SDKConfig;
import com.pririzo.config.ServiceConfig;
import com.pririzo.interfaces.AdInterface;
import com.pririzo.interfaces.AppInterface;
import com.pririzo.interfaces.AppTrackInterface;
import com.pririzo.interfaces.LifeCycleInterface;
import com.pririzo.interfaces.PaymentInterface;
import com.pririzo.interfaces.ServiceInterface;
import com.pririzo.notify.NotificationCenter;
import com.pririzo.notify.UnityAdCallback;
import com.pririzo.notify.UnityAppCallback;
import com.pririzo.notify.UnityPayCallback;
import com.pririzo.util.GsonLoader;
import com.pririzo.util.RUtil;
import com.pririzo.util.UserData;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SdkManager implements ServiceInterface,
        AppInterface, AdInterface, AppTrackInterface, PaymentInterface, LifeCycleInterface {

    /**
     * Set to true at the start of Init; it makes Init run once and lets getInstance log a warning
     * when Init has not run.
     */
    public boolean isInit = false;

    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static SdkManager yhSdkManager = null;
    private static final String TAG = "HG-SdkManager";

    private Application application;

    /**
     * Maps each SDK key (a top-level key of the decoded config) to its parsed config; filled by
     * initServiceConfig and read by getSDKConfig.
     */
    private Map<String, SDKConfig> sdkConfigMap = new HashMap<String, SDKConfig>();


    public static SdkManager getInstance() {

        // The first call only constructs the instance; later calls return it and log a reminder if
        // Init has not run yet, since the managers hold no services until then.
        if(yhSdkManager == null){
            yhSdkManager = new SdkManager();
        }else if(!yhSdkManager.isInit) {
            Log.d(TAG,"getInstance: 请注意Manager未初始化");
        }
        return yhSdkManager;

    }

    private SdkManager() {
    }
    public void Init(Application application) {
        // 在这里进行初始化 具体的Manager
        Log.d(TAG, "Init: 初始化");

        // Repeated Init calls return here. isInit is set before the work below, so a failure while
        // loading config still leaves the manager marked as initialized.
        if(isInit) {
            return;
        }
        isInit = true;

        this.application = application;
        UserData.loadData();


        // All three callbacks are registered under the same key, and onDestroy calls unRegister
        // with that same key.
        NotificationCenter.getInstance().register("unity", new UnityAppCallback());

        NotificationCenter.getInstance().register("unity", new UnityAdCallback());

        NotificationCenter.getInstance().register("unity", new UnityPayCallback());


        // The argument is ignored; the config is read from resources instead.
        initServiceConfig(null);

    }

    public Application getApplication() {
        if(application == null) {
            Log.d(TAG,"getApplication: is null");
        }
        // May return null when Init has not stored an application; the log line marks that case.
        return application;
    }

    /**
     * Looks up the SDK config stored under key and parses its params into tClass. An unknown key
     * leaves sdkConfig null, so reading params throws, the exception is caught, and null is
     * returned; a parse failure also returns null.
     */
    public <T> T getSDKConfig(String key, Class<T> tClass) {
        SDKConfig sdkConfig = sdkConfigMap.get(key);
        try {
            return GsonLoader.getInstance().fromJson(sdkConfig.params, tClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void initServiceConfig(ServiceConfig serviceConfig){

        // 应该从本地读取 sdk配置信息并进行加载
        String jsonConfig = RUtil.getString("g_sdk_config");

        // The resource holds Base64 text; the decoded bytes become a string in the platform
        // default charset.
        byte[] bytes = Base64.decode(jsonConfig, Base64.DEFAULT);
        String json = new String(bytes);

        Log.d(TAG,"------------[init Service Config BEGIN]------------");

        // Any exception ends the whole loop, but services already handed to managers before it
        // stay registered.
        try {
            JsonObject jsonObject = GsonLoader.getInstance().fromJson(json , JsonObject.class);

            Set<String> sdkKeys = jsonObject.keySet();
            // Each top-level key names one SDK; its value parses into an SDKConfig whose services
            // map holds entries keyed by service kind.
            for (String sdkKey : sdkKeys) {
                JsonElement jsonElement = jsonObject.get(sdkKey);
                SDKConfig sdkConfig = GsonLoader.getInstance().fromJson(jsonElement , SDKConfig.class);

                sdkConfigMap.put(sdkKey,sdkConfig);

                HashMap<String, ServiceConfig> serviceConfigMap = sdkConfig.getServices();
                for (String key : serviceConfigMap.keySet()) {
                    ServiceConfig sfConfig = serviceConfigMap.get(key);

                    // Entries that are missing or not open are skipped without a log line. An open
                    // entry is tagged with its SDK key and given the SDK's shared params before
                    // isConfigSuccess is asked.
                    if(sfConfig != null && sfConfig.isOpen()) {
                        sfConfig.setType(sdkKey);
                        sfConfig.setConfig(sdkConfig.params);
                        // 判断是否配置信息全了
                        if (sfConfig.isConfigSuccess()){
                            int serviceType = -1;
                            // 只有这里的枚举值放对了再进行分发
                            switch (key) {
                                case "appService":
                                    serviceType = 0;
                                    break;
                                case "trackService":
                                    serviceType = 1;
                                    break;
                                case "adService":
                                    serviceType = 2;
                                    break;
                                case "paymentService":
                                    serviceType = 3;
                                    break;
                                default:
                                    break;
                            }

                            switch (serviceType) {
                                case 0:
                                    yhAppManager.initServiceConfig(sfConfig);
                                    break;
                                case 1:
                                    yhTrackManager.initServiceConfig(sfConfig);
                                    break;
                                case 2:
                                    yhAdManager.initServiceConfig(sfConfig);
                                    break;
                                case 3:
                                    yhPaymentManager.initServiceConfig(sfConfig);
                                    break;
                                default:
                                    break;
                            }

                        } else {
                            // Logged only for open entries whose config is incomplete.
                            Log.d(TAG, sdkKey + " : " + key + " error");
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG,"-------------[init Service Config END]-------------");
    }

    /**
     * Field initializers run during construction, so the four managers exist before Init or any
     * forwarding method is called, even though they are declared below initServiceConfig.
     */
    private AppManager yhAppManager = new AppManager();
    private AdManager yhAdManager = new AdManager();
    private TrackManager yhTrackManager = new TrackManager();
    private PaymentManager yhPaymentManager = new PaymentManager();

    /////////////////////////////////////// 生命周期接口 ///////////////////////////////


    @Override
    public void onAttachBaseContext(Application application, Context base) {
        // Attach, application-create and create go to the app, track, ad and payment managers in
        // that order; the later lifecycle hooks call the ad manager before the track manager.
        yhAppManager.onAttachBaseContext(application,base);
        yhTrackManager.onAttachBaseContext(application,base);
        yhAdManager.onAttachBaseContext(application,base);
        yhPaymentManager.onAttachBaseContext(application,base);
    }

    @Override
    public void onApplicationCreate(Application application) {
        yhAppManager.onApplicationCreate(application);
        yhTrackManager.onApplicationCreate(application);
        yhAdManager.onApplicationCreate(application);
        yhPaymentManager.onApplicationCreate(application);
    }
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        yhAppManager.onCreate(activity, savedInstanceState);
        yhTrackManager.onCreate(activity, savedInstanceState);
        yhAdManager.onCreate(activity, savedInstanceState);
        yhPaymentManager.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onStart(Activity activity) {
        yhAppManager.onStart(activity);
        yhAdManager.onStart(activity);
        yhTrackManager.onStart(activity);
        yhPaymentManager.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        yhAppManager.onRestart(activity);
        yhAdManager.onRestart(activity);
        yhTrackManager.onRestart(activity);
        yhPaymentManager.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        yhAppManager.onResume(activity);
        yhAdManager.onResume(activity);
        yhTrackManager.onResume(activity);
        yhPaymentManager.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        yhAppManager.onPause(activity);
        yhAdManager.onPause(activity);
        yhTrackManager.onPause(activity);
        yhPaymentManager.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        yhAppManager.onStop(activity);
        yhAdManager.onStop(activity);
        yhTrackManager.onStop(activity);
        yhPaymentManager.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {

        // Calls unRegister with the "unity" key used in Init, before the managers' onDestroy runs.
        NotificationCenter.getInstance().unRegister("unity");

        yhAppManager.onDestroy(activity);
        yhAdManager.onDestroy(activity);
        yhTrackManager.onDestroy(activity);
        yhPaymentManager.onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        yhAppManager.onActivityResult(activity, requestCode, resultCode, data);
        yhAdManager.onActivityResult(activity, requestCode, resultCode, data);
        yhTrackManager.onActivityResult(activity, requestCode, resultCode, data);
        yhPaymentManager.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public  void onSDKInit(Activity activity,String name){

        // runOnUiThread runs the block at once when called on the UI thread and otherwise queues
        // it, so this method can return before the managers have been told.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                yhAppManager.onSDKInit(activity, name);
                yhAdManager.onSDKInit(activity, name);
                yhTrackManager.onSDKInit(activity, name);
                yhPaymentManager.onSDKInit(activity,name);
            }
        });
    }

    @Override
    public void onUserAgrees(Activity activity){

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                yhAppManager.onUserAgrees(activity);
                yhAdManager.onUserAgrees(activity);
                yhTrackManager.onUserAgrees(activity);
                yhPaymentManager.onUserAgrees(activity);
            }
        });
    }

    @Override
    public void onUserLogin(Activity activity, String uid) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                yhAppManager.onUserLogin(activity, uid);
                yhAdManager.onUserLogin(activity, uid);
                yhTrackManager.onUserLogin(activity, uid);
                yhPaymentManager.onUserLogin(activity, uid);
            }
        });
    }

    @Override
    public void doDealRealNameVerified(Activity activity){
        // Not posted to the UI thread, unlike the consent and login events; the ad manager passes
        // it to only one of its services.
        yhAppManager.doDealRealNameVerified(activity);
        yhAdManager.doDealRealNameVerified(activity);
        yhTrackManager.doDealRealNameVerified(activity);
        yhPaymentManager.doDealRealNameVerified(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults){
        yhAppManager.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        yhAdManager.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        yhTrackManager.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        yhPaymentManager.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /////////////////////////////////////// APP 接口 ///////////////////////////////
    @Override
    public int Priority() {
        // Fixed at 0 here; no manager is consulted.
        return 0;
    }

    @Override
    public boolean Login(Activity activity) {
        // Login, key handling and quitting go only to the app manager; the key result is whatever
        // it returns.
        return yhAppManager.Login(activity);
    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        return yhAppManager.onKeyDown(activity, keyCode, event);
    }

    @Override
    public void QuitApp(Activity activity) {
        yhAppManager.QuitApp(activity);
    }


    /////////////////////////////////////// 广告 接口 ///////////////////////////////
    @Override
    public void showBanner(boolean isTop, String showScene, Activity activity) {
        // Ad show and hide calls are posted to the UI thread, so they may run after this method
        // returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                yhAdManager.showBanner(isTop, showScene, activity);
            }
        });
    }

    @Override
    public void hideBanner(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                yhAdManager.hideBanner(activity);
            }
        });
    }

    @Override
    public void showInterstitialAdForTag(String showScene, Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                yhAdManager.showInterstitialAdForTag(showScene, activity);
            }
        });
    }

    @Override
    public boolean isInterstitialAdAvailableForTag(String showScene, Activity activity) {
        // Runs on the caller's thread and sets the ad manager's selected interstitial index, which
        // the posted show reads later; call this before showInterstitialAdForTag.
        return yhAdManager.isInterstitialAdAvailableForTag(showScene,activity);
    }

    @Override
    public void showIncentivizedAdForTag(String showScene, Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                yhAdManager.showIncentivizedAdForTag(showScene, activity);
            }
        });
    }

    @Override
    public boolean isIncentivizedAdAvailableForTag(String showScene, Activity activity) {
        // Like the interstitial check, it picks the rewarded service that the next
        // showIncentivizedAdForTag uses.
        return yhAdManager.isIncentivizedAdAvailableForTag(showScene, activity);
    }

    @Override
    public void showNativeAd(String showScene,int pixelY, Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                yhAdManager.showNativeAd(showScene,pixelY, activity);
            }
        });
    }

    @Override
    public boolean isNativeAdReady(Activity activity) {
        // Picks the native service used by the next showNativeAd.
        return yhAdManager.isNativeAdReady(activity);
    }

    @Override
    public void hideNativeAd(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                yhAdManager.hideNativeAd(activity);
            }
        });
    }

    @Override
    public void setFrameLayout(FrameLayout frameLayout) {
        // Forwarded directly, not on the UI thread; the ad manager passes the layout to each
        // loaded service.
        yhAdManager.setFrameLayout(frameLayout);
    }

    /////////////////////////////////////// 行为统计 接口 ///////////////////////////////
    @Override
    public void AddProgressionEvent(int progressionStatus, String progression01, String progression02, String progression03) {
        // Tracking calls forward to the track manager on the caller's thread.
        yhTrackManager.AddProgressionEvent(progressionStatus, progression01, progression02, progression03);
    }

    @Override
    public void TrackWithEventToken(String eventId, String eventToken) {
        yhTrackManager.TrackWithEventToken(eventId, eventToken);
    }

    @Override
    public void Track(String eventId) {
        yhTrackManager.Track(eventId);
    }

    @Override
    public void Track(String eventId, String label) {
        yhTrackManager.Track(eventId, label);
    }

    @Override
    public void Track(String eventId, HashMap<String, String> attributes) {
        yhTrackManager.Track(eventId, attributes);
    }

    /**
     * Device information comes from the track manager alone.
     */
    @Override
    public String GetDeviceInformation() {
        return yhTrackManager.GetDeviceInformation();
    }

    ////////////////////////////////////////////////[iap]///////////////////////////////////////////////////////////////////////

    @Override
    public void RequestBuy(Activity activity, String  productID,String productName,String  productPrice,boolean isConsumable) {
        // Purchase calls go only to the payment manager, on the caller's thread.
        yhPaymentManager.RequestBuy(activity,productID,productName,productPrice,isConsumable);
    }

    @Override
    public void SyncNetIapProducts(String skus) {
        yhPaymentManager.SyncNetIapProducts(skus);
    }

    @Override
    public void Consume(String orderId) {
        yhPaymentManager.Consume(orderId);
    }

    @Override
    public void RestoreBuy() {

        yhPaymentManager.RestoreBuy();
    }


    @Override
    public void ShowAdDebugger() {
        // Sent to the ad, track and payment managers but not the app manager; the ad manager calls
        // ShowAdDebugger on just one of its services.
        yhAdManager.ShowAdDebugger();
        yhTrackManager.ShowAdDebugger();
        yhPaymentManager.ShowAdDebugger();
    }

}
