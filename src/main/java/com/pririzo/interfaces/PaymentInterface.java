package com.pririzo.interfaces;

import android.app.Activity;

/**
 * Purchase entry points. Results come back through PaymentCallbackInterface, not return values.
 */
public interface PaymentInterface {

    /**
     * 开启内购功能
     *
     * @param activity     激活内购的Activity
     * @param productId    商品的id
     * @param productName  商品名称
     * @param productPrice 商品价格
     * @param isConsumable 是否为消耗品
     */
    void RequestBuy(Activity activity, String productId, String productName, String productPrice, boolean isConsumable);

    /**
     * 处理流程中断的内购订单
     */
    void RestoreBuy();

    /**
     * Fetches the products whose ids skus lists, separated by "#%#"; results arrive via
     * onUpdateProductIdentifiers.
     */
    void SyncNetIapProducts(String skus);
    /**
     * 消耗的单个meta表
     *
     * @param receipt 交易凭证
     */
    void Consume(String receipt);

    void ShowAdDebugger();


}
