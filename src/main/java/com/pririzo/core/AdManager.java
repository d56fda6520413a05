/*
 * Combines the configured ad network services into one ad interface. Each config passed to
 * initServiceConfig loads one service from the config's class name and appends it to both lists,
 * so list order is config order. Availability checks scan that list and store the index of the
 * first service that is ready, and the matching show call uses that stored index, so a check
 * should come before each show. commonInterfaces exposes the same services as lifecycle hooks to
 * the base class.
 */
package com.pririzo.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.pririzo.AppActivity;
import com.pririzo.baseservice.BaseAdService;
import com.pririzo.config.ServiceConfig;
import com.pririzo.interfaces.AdInterface;
import com.pririzo.interfaces.LifeCycleInterface;

import java.util.ArrayList;
import java.util.List;

public class AdManager extends BaseManager implements AdInterface {
    private static final String TAG = "HG-AdManager";

    /**
     * Indices into adServiceList. The last three are set by the availability checks (first ready
     * service, or -1 when none is ready) and read by the matching show call; bannerIndex only
     * moves inside showBanner. All start at 0, so a show before any check targets the first
     * service.
     */
    int bannerIndex = 0;
    int interIndex = 0;
    int rewardedIndex = 0;
    int nativeIndex = 0;

    private List<BaseAdService> adServiceList = new ArrayList<BaseAdService>();
    /**
     * Same services as adServiceList, typed as lifecycle hooks and returned from commonInterfaces.
     */
    private List<LifeCycleInterface> lifeCycleInterfaces = new ArrayList<LifeCycleInterface>();

    // 管理管理器
    @Override
    public void initServiceConfig(ServiceConfig serviceConfig) {

        // loadService -> follow BaseManager

        BaseAdService baseService = loadService(serviceConfig.getClassName(), BaseAdService.class);

        // put
        adServiceList.add(baseService);
        // commonInterfaces
        lifeCycleInterfaces.add(baseService);

        // initConfig
        baseService.initServiceConfig(serviceConfig);
    }

    @Override
    public void onApplicationCreate(Application application) {

        for (BaseAdService baseService: adServiceList) {
            // 依次初始化
            baseService.onApplicationCreate(application);
        }
    }



    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

        // Each service gets the activity's frame layout before its own onCreate, so the layout is
        // already set when that onCreate runs.
        for (BaseAdService baseService: adServiceList) {
            // 对广告进行初始化
            baseService.setFrameLayout(AppActivity.appActivity().frameLayout());
            // 依次初始化
            baseService.onCreate(activity, savedInstanceState);


        }
    }

    @Override
    protected List<LifeCycleInterface> commonInterfaces() {
        return lifeCycleInterfaces;
    }


    // 暴露接口
    @Override
    public void showBanner(boolean isTop, String showScene, Activity activity) {
        if(adServiceList.isEmpty()) {
            return;
        }
        // Wraps the index back to 0 once it passes the last service. If the chosen service has
        // banners disabled, nothing is shown on this call and the index moves on; e.g. with two
        // services where the first has banners off, the first call only moves the index to 1 and
        // the second call shows the second service's banner.
        if(bannerIndex > adServiceList.size() - 1) {
            bannerIndex = 0;
        }
        if(adServiceList.get(bannerIndex).isOpenBannerAd()) {
            adServiceList.get(bannerIndex).showBanner(isTop, showScene,activity);
        }else {
            bannerIndex++;
        }




    }

    @Override
    public void hideBanner(Activity activity) {
        // Hides on every banner-enabled service, not only the one at bannerIndex.
        for (BaseAdService baseService: adServiceList) {
            if(baseService.isOpenBannerAd()) {
                baseService.hideBanner(activity);
            }
        }
    }

    @Override
    public void showInterstitialAdForTag(String showScene, Activity activity) {
        if(adServiceList.isEmpty()) {
            return;
        }
        // A value of -1 means the last isInterstitialAdAvailableForTag call found no ready
        // service.
        if(interIndex < 0 || !adServiceList.get(interIndex).isOpenInterstitialAd()) {
            return;
        }
        adServiceList.get(interIndex).showInterstitialAdForTag(showScene, activity);

    }

    @Override
    public boolean isInterstitialAdAvailableForTag(String showScene, Activity activity) {


        // Stops at the first service that reports ready, so earlier services in config order win;
        // e.g. if only the second of three is ready, interIndex becomes 1.
        for (int i = 0; i < adServiceList.size(); i++) {
            if (adServiceList.get(i).isInterstitialAdAvailableForTag(showScene,activity)) {
                interIndex = i;
                return true;
            }
        }
        interIndex = -1;

        return false;
    }

    @Override
    public void showIncentivizedAdForTag(String showScene, Activity activity) {
        if(adServiceList.isEmpty()) {
            return;
        }
        // Relies on rewardedIndex from isIncentivizedAdAvailableForTag; -1 from a failed check
        // skips the show.
        if(rewardedIndex < 0 || !adServiceList.get(rewardedIndex).isOpenRewardAd()) {
            return;
        }
        adServiceList.get(rewardedIndex).showIncentivizedAdForTag(showScene, activity);
    }

    @Override
    public boolean isIncentivizedAdAvailableForTag(String showScene, Activity activity) {
        for (int i = 0; i < adServiceList.size(); i++) {
            if (adServiceList.get(i).isIncentivizedAdAvailableForTag(showScene,activity)) {
                rewardedIndex = i;
                return true;
            }
        }
        rewardedIndex = -1;

        return false;
    }

    @Override
    public void showNativeAd(String showScene,int pixelY, Activity activity) {
        if(adServiceList.isEmpty()) {
            return;
        }
        if(nativeIndex < 0 || !adServiceList.get(nativeIndex).isOpenNativeAd()) {
            return;
        }
        adServiceList.get(nativeIndex).showNativeAd(showScene,pixelY,activity);
    }

    @Override
    public boolean isNativeAdReady(Activity activity) {

        // Same first-ready scan as the other checks, but without a scene argument.
        for (int i = 0; i < adServiceList.size(); i++) {
            if (adServiceList.get(i).isNativeAdReady(activity)) {
                nativeIndex = i;
                return true;
            }
        }
        nativeIndex = -1;

        return false;
    }

    @Override
    public void hideNativeAd(Activity activity) {
        for (BaseAdService baseService: adServiceList) {
            if(baseService.isOpenNativeAd()) {
                baseService.hideNativeAd(activity);
            }
        }
    }


    @Override
    public void ShowAdDebugger() {
        if(adServiceList.isEmpty()) {
            return;
        }

        // Uses rewardedIndex as the target; the first service when the last rewarded availability
        // check found none ready (-1).
        adServiceList.get(Math.max(rewardedIndex, 0)).ShowAdDebugger();
    }


    @Override
    public void setFrameLayout(FrameLayout frameLayout) {
        for (BaseAdService baseService: adServiceList) {
            baseService.setFrameLayout(frameLayout);
        }
    }



    @Override
    public void onSDKInit(Activity activity,String name) {
        for (BaseAdService baseService: adServiceList) {
            baseService.onSDKInit(activity,name);
        }
    }

    @Override
    public void onUserAgrees(Activity activity) {
        for (BaseAdService baseService: adServiceList) {
            //同意隐私政策后embed初始化
            baseService.onUserAgrees(activity);
        }
    }
    @Override
    public void doDealRealNameVerified(Activity activity){
        if(adServiceList.isEmpty()) {
            return;
        }

        // Only the service at rewardedIndex (the first one after a failed check) is notified, not
        // every service.
        adServiceList.get(Math.max(rewardedIndex, 0)).doDealRealNameVerified(activity);
    }
}
