/*
 * Fans out analytics events to the tracking services loaded from configuration, and reports device
 * details as JSON. As in the payment manager, initServiceConfig keeps each loaded tracker in two
 * lists. One is used for event calls, and the other is handed to BaseManager through
 * commonInterfaces for lifecycle callbacks. GetDeviceInformation does not use the trackers; it
 * reads Build, the default Locale, and the application held by SdkManager.
 */
package com.pririzo.core;

import android.app.Application;
import android.os.Build;

import com.google.gson.JsonObject;
import com.pririzo.baseservice.BaseAppTrack;
import com.pririzo.config.AppInfoUtils;
import com.pririzo.config.ServiceConfig;
import com.pririzo.interfaces.AppTrackInterface;
import com.pririzo.interfaces.LifeCycleInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Hands every analytics call to every trackService service.
 */
public class TrackManager extends BaseManager implements AppTrackInterface {
    private static final String TAG = "HG-TrackManager";

    private List<BaseAppTrack> trackServiceList = new ArrayList<BaseAppTrack>();
    private List<LifeCycleInterface> lifeCycleInterfaces = new ArrayList<LifeCycleInterface>();

    @Override
    public void initServiceConfig(ServiceConfig serviceConfig) {
        // A config whose class does not load as a BaseAppTrack gives null and is skipped, leaving
        // both lists unchanged.
        BaseAppTrack baseAppTrack = loadService(serviceConfig.getClassName(), BaseAppTrack.class);
        if (baseAppTrack == null) {
            return;
        }
        // Trackers receive events in the order their configs were initialized.
        trackServiceList.add(baseAppTrack);
        lifeCycleInterfaces.add(baseAppTrack);
        baseAppTrack.initServiceConfig(serviceConfig);
    }

    @Override
    protected List<LifeCycleInterface> commonInterfaces() {
        return lifeCycleInterfaces;
    }

    @Override
    public void AddProgressionEvent(int progressionStatus, String progression01, String progression02, String progression03) {
        // Events sent before any tracker is configured are dropped, because the list is still
        // empty.
        for (BaseAppTrack track : trackServiceList) {
            track.AddProgressionEvent(progressionStatus, progression01, progression02, progression03);
        }
    }

    @Override
    public void TrackWithEventToken(String eventId, String eventToken) {
        for (BaseAppTrack track : trackServiceList) {
            track.TrackWithEventToken(eventId, eventToken);
        }
    }

    @Override
    public void Track(String eventId) {
        for (BaseAppTrack track : trackServiceList) {
            track.Track(eventId);
        }
    }

    @Override
    public void Track(String eventId, String label) {
        for (BaseAppTrack track : trackServiceList) {
            track.Track(eventId, label);
        }
    }

    @Override
    public void Track(String eventId, HashMap<String, String> attributes) {
        for (BaseAppTrack track : trackServiceList) {
            track.Track(eventId, attributes);
        }
    }

    /**
     * The device and the app as a JSON object.
     */
    @Override
    public String GetDeviceInformation() {
        // AppInfoUtils reads the package name and version name through the application taken from
        // the SdkManager singleton.
        Application application = SdkManager.getInstance().getApplication();
        JsonObject info = new JsonObject();
        info.addProperty("brand", Build.BRAND);
        info.addProperty("model", Build.MODEL);
        info.addProperty("osVersion", Build.VERSION.RELEASE);
        // sdkInt goes in as a JSON number while the other fields are strings, so the output looks
        // like {"brand":"…","osVersion":"13","sdkInt":33,…}.
        info.addProperty("sdkInt", Build.VERSION.SDK_INT);
        // Locale.toString gives forms such as en_US, with an underscore rather than a hyphen.
        info.addProperty("language", Locale.getDefault().toString());
        info.addProperty("packageName", AppInfoUtils.getPackageName(application));
        info.addProperty("versionName", AppInfoUtils.getVersionName(application));
        return info.toString();
    }

    /**
     * The trackers have no ad debugger.
     */
    public void ShowAdDebugger() {
    }
}
