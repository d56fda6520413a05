/*
 * Application startup that reads the "admob" SDK config and, only when native or splash ads are
 * enabled, initializes MobileAds and, for splash ads, creates an AppOpenManager with the splash ad
 * id.
 */
package com.pririzo.admob;

import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.pririzo.BaseApplication;
import com.pririzo.config.BaseAdConfig;
import com.pririzo.core.SdkManager;

public class AdmobApplication extends BaseApplication {

  static final String TAG = "AdmobApplication";
  /**
   * Static so other classes can reach it; stays null unless the config enables splash ads.
   */
  public static AppOpenManager appOpenManager;
  BaseAdConfig admobConfig;
  boolean isOpenSplashAd=false , isOpenNativeAd =false;
  @Override
  public void onCreate() {
    super.onCreate();
    Log.d(TAG, "onCreate");
    admobConfig = SdkManager.getInstance().getSDKConfig("admob", BaseAdConfig.class);
    initOpenScreen();
  }

  private void initOpenScreen(){
    if(admobConfig!=null && (admobConfig.isOpenNativeAd() || admobConfig.isOpenSplashAd())){
      Log.d(TAG, "initOpenScreen: ");
      MobileAds.initialize(this, initializationStatus -> {
        Log.d(TAG, "Admob初始完成: ");
      });
      if(admobConfig.isOpenSplashAd()) {
        appOpenManager = new AppOpenManager(this, admobConfig.getSplashAdId());
      }
    }
  }
}
