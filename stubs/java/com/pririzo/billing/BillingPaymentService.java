// Stand-in for the app store's billing service (the store is not rebuilt here). No money moves:
// every purchase answers unpaid unless a test has called setTestPaid(true).
package com.pririzo.billing;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pririzo.baseservice.BaseService;
import com.pririzo.config.PaymentResult;
import com.pririzo.config.ServiceConfig;
import com.pririzo.interfaces.PaymentInterface;
import com.pririzo.notify.NotificationCenter;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The payment service named in g_sdk_config. It answers through NotificationCenter: purchases
 * fail as unpaid (paid, with a new order id, only in a test that asked for it), restore finds
 * nothing, consuming an unknown order fails, and product sync answers the given ids.
 */
public class BillingPaymentService extends BaseService implements PaymentInterface {
    private static boolean testPaid = false;

    private ServiceConfig serviceConfig;
    private final Set<String> orders = new HashSet<>();

    /**
     * For tests only: makes purchases answer paid (true) or unpaid (false, the default).
     */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    @Override
    public void initServiceConfig(ServiceConfig serviceConfig) {
        this.serviceConfig = serviceConfig;
    }

    @Override
    public void RequestBuy(Activity activity, String productId, String productName, String productPrice,
                           boolean isConsumable) {
        PaymentResult result = new PaymentResult();
        result.productId = productId;
        result.productName = productName;
        result.amount = productPrice;
        result.currencyCode = "USD";
        result.productType = isConsumable ? "consumable" : "non_consumable";
        if (!testPaid) {
            System.out.println("[Billing] RequestBuy " + productId + " (" + productPrice
                    + " USD): not paid, no payment was made");
            NotificationCenter.getInstance().onFailedTransaction(productId, result);
            return;
        }
        result.orderId = UUID.randomUUID().toString();
        orders.add(result.orderId);
        System.out.println("[Billing] RequestBuy " + productId + " (" + productPrice
                + " USD): paid (test), order " + result.orderId);
        NotificationCenter.getInstance().onCompleteTransaction(productId, result);
    }

    @Override
    public void RestoreBuy() {
        System.out.println("[Billing] RestoreBuy: nothing to restore");
        NotificationCenter.getInstance().onIapRestoreFinishedCallback();
    }

    @Override
    public void SyncNetIapProducts(String skus) {
        JsonArray data = new JsonArray();
        for (String sku : skus.split("#%#")) {
            JsonObject product = new JsonObject();
            product.addProperty("productId", sku);
            data.add(product);
        }
        JsonObject products = new JsonObject();
        products.add("data", data);
        System.out.println("[Billing] SyncNetIapProducts: " + products);
        NotificationCenter.getInstance().onUpdateProductIdentifiers(products.toString());
    }

    @Override
    public void Consume(String orderId) {
        if (orders.remove(orderId)) {
            System.out.println("[Billing] Consume " + orderId + ": consumed");
            NotificationCenter.getInstance().onCompleteConsumption();
        } else {
            System.out.println("[Billing] Consume " + orderId + ": no such order");
            NotificationCenter.getInstance().onFailedConsumption(orderId);
        }
    }

    @Override
    public void ShowAdDebugger() {
        System.out.println("[Billing] ShowAdDebugger: the store has no ad debugger");
    }
}
