package com.pririzo.interfaces;

import android.app.Activity;

/**
 * Purchase entry points. Results come back through PaymentCallbackInterface, not return values.
 */
public interface PaymentInterface {

    /**
     * 开启内购功能
     *
     * @param activity 激活内购的Activity
     * @param gameKey  服务的游戏密钥
     * @param uid      用户唯一标示
     * @param channel  支付渠道
     */
    void RequestBuy(Activity activity, String gameKey, String uid, String channel, boolean usePayTest);

    /**
     * 处理流程中断的内购订单
     */
    void RestoreBuy();

    /**
     * Fetches the product list for gameKey; results arrive via onUpdateProductIdentifiers.
     */
    void SyncNetIapProducts(String gameKey);
    /**
     * 消耗的单个meta表
     *
     * @param receipt 交易凭证
     */
    void Consume(String receipt);

    void ShowAdDebugger();


}
