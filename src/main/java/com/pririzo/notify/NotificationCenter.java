/*
 * Acts as the single fan-out point between the SDK services and whoever consumes their callbacks.
 * It implements all three callback interfaces itself and forwards each call to the listeners
 * stored for that kind. Listeners are kept per name in LinkedHashMaps, so dispatch follows the
 * order in which names were first registered, then the order within each name. Registration,
 * removal and snapshotting share the instance lock, while listener calls run outside it.
 */
package com.pririzo.notify;

import com.pririzo.config.PaymentResult;
import com.pririzo.interfaces.callback.AdCallbackInterface;
import com.pririzo.interfaces.callback.AppCallbackInterface;
import com.pririzo.interfaces.callback.PaymentCallbackInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Hands every app, ad and payment callback to each listener registered for it, in the order of
 * registration. Listeners are registered under a name and removed together by that name.
 */
public class NotificationCenter implements AdCallbackInterface, AppCallbackInterface, PaymentCallbackInterface {
    private static NotificationCenter instance;

    /**
     * Maps a name to its listeners; several listeners may share one name, and a listener
     * registered twice is called twice.
     */
    private final Map<String, List<AdCallbackInterface>> adListeners = new LinkedHashMap<>();
    private final Map<String, List<AppCallbackInterface>> appListeners = new LinkedHashMap<>();
    private final Map<String, List<PaymentCallbackInterface>> payListeners = new LinkedHashMap<>();

    public static NotificationCenter getInstance() {
        if (instance == null) {
            instance = new NotificationCenter();
        }
        return instance;
    }

    public synchronized void register(String name, AdCallbackInterface listener) {
        // computeIfAbsent creates the list the first time a name is used. Later registrations
        // under that name append to it, and the name keeps its original position in the map.
        adListeners.computeIfAbsent(name, k -> new ArrayList<>()).add(listener);
    }

    public synchronized void register(String name, AppCallbackInterface listener) {
        appListeners.computeIfAbsent(name, k -> new ArrayList<>()).add(listener);
    }

    public synchronized void register(String name, PaymentCallbackInterface listener) {
        payListeners.computeIfAbsent(name, k -> new ArrayList<>()).add(listener);
    }

    /**
     * Removes every listener of every kind registered under the name.
     */
    public synchronized void unRegister(String name) {
        // There is no way to remove a single listener; removing an unknown name changes nothing.
        adListeners.remove(name);
        appListeners.remove(name);
        payListeners.remove(name);
    }

    /**
     * Calls each listener on a copy, so a listener may register or unregister while it is called.
     */
    private <T> void each(Map<String, List<T>> listeners, Consumer<T> call) {
        // The copy is taken under the lock and the listeners are called after it is released. A
        // listener that blocks therefore does not hold up register or unRegister on other threads,
        // and any change it makes applies from the next dispatch.
        List<T> all = new ArrayList<>();
        synchronized (this) {
            for (List<T> list : listeners.values()) {
                all.addAll(list);
            }
        }
        for (T listener : all) {
            // An exception thrown by a listener propagates to the caller, and the remaining
            // listeners in the snapshot are not called.
            call.accept(listener);
        }
    }

    /////////////////////////////////////// app ///////////////////////////////

    @Override
    public void onLoginSucceedCallback(String msg) {
        // For example, with names A then B registered, a login reaches A's listeners before B's.
        each(appListeners, l -> l.onLoginSucceedCallback(msg));
    }

    /////////////////////////////////////// ad ///////////////////////////////

    @Override
    public void onRewardedVideoWasCompleted() {
        each(adListeners, l -> l.onRewardedVideoWasCompleted());
    }

    @Override
    public void onSplashWasClicked(String adId, HashMap<String, String> map) {
        each(adListeners, l -> l.onSplashWasClicked(adId, map));
    }

    @Override
    public void onSplashWasShowed(String adId, HashMap<String, String> map) {
        each(adListeners, l -> l.onSplashWasShowed(adId, map));
    }

    @Override
    public void onInterstitialWasClosed(String adId, HashMap<String, String> extras) {
        each(adListeners, l -> l.onInterstitialWasClosed(adId, extras));
    }

    @Override
    public void onRewardedVideoWasClosed(String adId, HashMap<String, String> extras) {
        each(adListeners, l -> l.onRewardedVideoWasClosed(adId, extras));
    }

    @Override
    public void onRewardedVideoWasClicked(String adId, HashMap<String, String> extras) {
        each(adListeners, l -> l.onRewardedVideoWasClicked(adId, extras));
    }

    @Override
    public void onInterstitialWasShowed() {
        each(adListeners, l -> l.onInterstitialWasShowed());
    }

    @Override
    public void onRewardedVideoWasShowed() {
        each(adListeners, l -> l.onRewardedVideoWasShowed());
    }

    @Override
    public void onInterstitialWasClicked(String adId, HashMap<String, String> map) {
        each(adListeners, l -> l.onInterstitialWasClicked(adId, map));
    }

    @Override
    public void onNativeWasClicked(String adId, HashMap<String, String> map) {
        each(adListeners, l -> l.onNativeWasClicked(adId, map));
    }

    @Override
    public void onNativeWasShowed(String adId, HashMap<String, String> map) {
        each(adListeners, l -> l.onNativeWasShowed(adId, map));
    }

    @Override
    public void onBannerWasClicked(String adId, HashMap<String, String> map) {
        each(adListeners, l -> l.onBannerWasClicked(adId, map));
    }

    @Override
    public void onBannerWasShowed(String adId, HashMap<String, String> map) {
        each(adListeners, l -> l.onBannerWasShowed(adId, map));
    }

    /////////////////////////////////////// payment ///////////////////////////////

    @Override
    public void onCompleteTransaction(String productId, PaymentResult paymentResult) {
        // Each kind has its own map, so a listener gets payment callbacks only if it was
        // registered through the payment overload.
        each(payListeners, l -> l.onCompleteTransaction(productId, paymentResult));
    }

    @Override
    public void onCompleteConsumption() {
        each(payListeners, l -> l.onCompleteConsumption());
    }

    @Override
    public void onFailedConsumption(String productId) {
        each(payListeners, l -> l.onFailedConsumption(productId));
    }

    @Override
    public void onUpdateProductIdentifiers(String strings) {
        each(payListeners, l -> l.onUpdateProductIdentifiers(strings));
    }

    @Override
    public void onIapRestoredCallback(String receipt, String platformStoreId, boolean isNetIap) {
        each(payListeners, l -> l.onIapRestoredCallback(receipt, platformStoreId, isNetIap));
    }

    @Override
    public void onIapRestoreFailedCallback(String err) {
        each(payListeners, l -> l.onIapRestoreFailedCallback(err));
    }

    @Override
    public void onIapRestoreFinishedCallback() {
        each(payListeners, l -> l.onIapRestoreFinishedCallback());
    }

    @Override
    public void onFailedTransaction(String productId, PaymentResult transaction) {
        each(payListeners, l -> l.onFailedTransaction(productId, transaction));
    }
}
