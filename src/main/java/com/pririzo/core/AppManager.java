/*
 * Holds the services configured under the app kind and fans out their login, back-key and quit
 * calls. initServiceConfig loads each one by class name into two parallel lists, and BaseManager
 * sends the lifecycle calls through commonInterfaces.
 */
package com.pririzo.core;

import android.app.Activity;
import android.view.KeyEvent;

import com.pririzo.AppActivity;
import com.pririzo.baseservice.BaseService;
import com.pririzo.config.ServiceConfig;
import com.pririzo.interfaces.AppInterface;
import com.pririzo.interfaces.LifeCycleInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the appService services: login screens, the back key and quitting.
 */
public class AppManager extends BaseManager implements AppInterface {
    private static final String TAG = "HG-AppManager";

    /**
     * Both lists hold the same objects in load order; index 0 is the service QuitApp uses.
     */
    private List<AppInterface> appServiceList = new ArrayList<AppInterface>();
    private List<LifeCycleInterface> lifeCycleInterfaces = new ArrayList<LifeCycleInterface>();

    @Override
    public void initServiceConfig(ServiceConfig serviceConfig) {
        BaseService baseService = loadService(serviceConfig.getClassName(), BaseService.class);
        if (baseService == null) {
            return;
        }
        // The loaded class must implement AppInterface, or this cast throws ClassCastException.
        appServiceList.add((AppInterface) baseService);
        lifeCycleInterfaces.add(baseService);
        // The service joins both lists before its config is applied.
        baseService.initServiceConfig(serviceConfig);
    }

    @Override
    protected List<LifeCycleInterface> commonInterfaces() {
        return lifeCycleInterfaces;
    }

    @Override
    public int Priority() {
        return 0;
    }

    /**
     * Every service is asked; true when any of them needs its login screen.
     */
    @Override
    public boolean Login(Activity activity) {
        boolean needLogin = false;
        // The loop does not stop at the first true, so every service gets its Login call.
        for (AppInterface service : appServiceList) {
            if (service.Login(activity)) {
                needLogin = true;
            }
        }
        return needLogin;
    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        for (AppInterface service : appServiceList) {
            // The first service that handles the key wins; later ones are not asked.
            if (service.onKeyDown(activity, keyCode, event)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first service quits the game; without one, the quit dialog asks.
     */
    @Override
    public void QuitApp(Activity activity) {
        if (appServiceList.isEmpty()) {
            AppActivity.appActivity().QuitAppByDebug(activity);
        } else {
            appServiceList.get(0).QuitApp(activity);
        }
    }
}
