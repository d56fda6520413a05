/*
 * Fans out each payment request to the payment services loaded from configuration, in the order
 * they were configured. initServiceConfig puts the same loaded object into two lists: one is used
 * for the payment calls, and the other is returned to BaseManager through commonInterfaces for
 * lifecycle handling. Calls made before any service is configured do nothing, because the loops
 * run over empty lists.
 */
package com.pririzo.core;

import android.app.Activity;

import com.pririzo.baseservice.BaseService;
import com.pririzo.config.ServiceConfig;
import com.pririzo.interfaces.LifeCycleInterface;
import com.pririzo.interfaces.PaymentInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each payment call to every paymentService service; results come back through
 * NotificationCenter.
 */
public class PaymentManager extends BaseManager implements PaymentInterface {
    private static final String TAG = "HG-PaymentManager";

    private List<PaymentInterface> paymentServiceList = new ArrayList<PaymentInterface>();
    private List<LifeCycleInterface> lifeCycleInterfaces = new ArrayList<LifeCycleInterface>();

    @Override
    public void initServiceConfig(ServiceConfig serviceConfig) {
        // A null result from loadService means this config entry is skipped, and neither list
        // changes.
        BaseService baseService = loadService(serviceConfig.getClassName(), BaseService.class);
        if (baseService == null) {
            return;
        }
        // The cast requires the loaded service to also implement PaymentInterface; otherwise
        // ClassCastException is thrown here, before either list is changed.
        paymentServiceList.add((PaymentInterface) baseService);
        lifeCycleInterfaces.add(baseService);
        // The service is added to both lists before it configures itself from the entry.
        baseService.initServiceConfig(serviceConfig);
    }

    @Override
    protected List<LifeCycleInterface> commonInterfaces() {
        return lifeCycleInterfaces;
    }

    @Override
    public void RequestBuy(Activity activity, String productId, String productName, String productPrice, boolean isConsumable) {
        // With two services configured, one purchase request reaches both of them, one after the
        // other, and nothing is returned to the caller.
        for (PaymentInterface service : paymentServiceList) {
            service.RequestBuy(activity, productId, productName, productPrice, isConsumable);
        }
    }

    @Override
    public void RestoreBuy() {
        for (PaymentInterface service : paymentServiceList) {
            service.RestoreBuy();
        }
    }

    @Override
    public void SyncNetIapProducts(String skus) {
        for (PaymentInterface service : paymentServiceList) {
            service.SyncNetIapProducts(skus);
        }
    }

    @Override
    public void Consume(String receipt) {
        for (PaymentInterface service : paymentServiceList) {
            service.Consume(receipt);
        }
    }

    @Override
    public void ShowAdDebugger() {
        for (PaymentInterface service : paymentServiceList) {
            service.ShowAdDebugger();
        }
    }
}
