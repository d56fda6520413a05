/*
 * Turns each payment callback into a Unity message sent through AppActivity. PaymentResult objects
 * are serialized by GsonLoader, and restore results are packed into a small JSON object. Plain
 * strings and empty strings are passed on as they are.
 */
package com.pririzo.notify;

import com.google.gson.JsonObject;
import com.pririzo.AppActivity;
import com.pririzo.config.PaymentResult;
import com.pririzo.interfaces.callback.PaymentCallbackInterface;
import com.pririzo.util.GsonLoader;

/**
 * Sends each payment callback to Unity as callback_&lt;name without "on"&gt;; a PaymentResult goes
 * as JSON.
 */
public class UnityPayCallback implements PaymentCallbackInterface {

    private void send(String method, String param) {
        AppActivity.appActivity().SendMessageToUnity(method, param);
    }

    @Override
    public void onCompleteTransaction(String productId, PaymentResult paymentResult) {
        // Only the serialized result is sent; the productId argument is not part of the payload.
        send("callback_completeTransaction", GsonLoader.getInstance().toJson(paymentResult));
    }

    @Override
    public void onCompleteConsumption() {
        send("callback_completeConsumption", "");
    }

    @Override
    public void onFailedConsumption(String productId) {
        // Here the product id itself is the whole parameter, not JSON.
        send("callback_failedConsumption", productId);
    }

    @Override
    public void onUpdateProductIdentifiers(String strings) {
        send("callback_updateProductIdentifiers", strings);
    }

    @Override
    public void onIapRestoredCallback(String receipt, String platformStoreId, boolean isNetIap) {
        // Example: ("r1", "store", true) gives
        // {"receipt":"r1","platformStoreId":"store","isNetIap":true}, with isNetIap as a JSON
        // boolean.
        JsonObject json = new JsonObject();
        json.addProperty("receipt", receipt);
        json.addProperty("platformStoreId", platformStoreId);
        json.addProperty("isNetIap", isNetIap);
        send("callback_iapRestoredCallback", json.toString());
    }

    @Override
    public void onIapRestoreFailedCallback(String err) {
        send("callback_iapRestoreFailedCallback", err);
    }

    @Override
    public void onIapRestoreFinishedCallback() {
        send("callback_iapRestoreFinishedCallback", "");
    }

    @Override
    public void onFailedTransaction(String productId, PaymentResult transaction) {
        send("callback_failedTransaction", GsonLoader.getInstance().toJson(transaction));
    }
}
