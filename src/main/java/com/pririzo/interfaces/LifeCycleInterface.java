package com.pririzo.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hooks forwarded from the Application and Activity lifecycle, plus SDK start, consent, real-name
 * and login events.
 */
public interface LifeCycleInterface {


    /**
     * 设置baseContext
     *
     * @param application 当前application
     * @param baseContext 初始baseContext
     */
    void onAttachBaseContext(Application application, Context baseContext);

    /**
     * 应用启动
     *
     * @param application 当前application
     */
    void onApplicationCreate(Application application);


    /**
     * 初始化SDK
     *
     * @param activity 当前activity
     */
    void onSDKInit(Activity activity, String appId);

    /**
     * 用户同意协议及隐私政策
     *
     * @param activity 当前activity
     */
    void onUserAgrees(Activity activity);

    /**
     * 处理实名认证
     *
     * @param activity 当前activity
     */
    void doDealRealNameVerified(Activity activity);

    /**
     * @param activity 当前activity
     * @param uid      用户id
     */
    void onUserLogin(Activity activity, String uid);

    /**
     * Activity生命周期回调
     */

    void onCreate(Activity activity, Bundle savedInstanceState);


    void onStart(Activity activity);


    void onResume(Activity activity);


    void onPause(Activity activity);


    void onStop(Activity activity);


    void onDestroy(Activity activity);

    /**
     * Forwarded from the Activity with the same requestCode and resultCode.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * permissions and grantResults are parallel arrays of equal length.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onRestart(Activity activity);
}
