package com.pririzo.interfaces.callback;

import com.pririzo.config.PaymentResult;

public interface PaymentCallbackInterface {

    /**
     * 完成内购交易的回调，会触发到游戏服务器的验证:
     * 参数格式如下:
     * {
     *      code:200,
     *      msg:"建行支付|查询终端信息失败",
     *      data:{
     *          notifiedPayServer:false,
     *          extra:,
     *          purchaseToken:,
     *          currency:CNY,
     *          autoRenewing:false,
     *          orderId:,
     *          productId:mall.test_1,
     *          quantity:1,
     *          channel:,
     *          purchaseTime:1691736217070,
     *          payEnv:release
     *      }
     * }
     *
     * @param productId     商品的id
     * @param paymentResult 支付的结果
     */
    void onCompleteTransaction(String productId, PaymentResult paymentResult);

    /**
     * 完成消耗单个消耗品的的回调
     */
    void onCompleteConsumption();

    /**
     * Reports only the product id; no PaymentResult is given on a consumption failure.
     */
    void onFailedConsumption(String productId);

    /**
     * 获取到和该游戏支持的商品信息时候触发的回调:
     * 参数格式如下:
     * 　{
     *      extra:原始数据
     *      data:[
     *          {
     *              oriency:钻石
     *              appstoreProductId:mall.moon|
     *              googlePlayProdcutId:61790208-DDFA-ED57-3A02-CB270B0666C8
     *              vivoProductId:mall.sun|
     *              productId:mall.test_1
     *              currency:USD
     *              name:mall_test|
     *              num:60
     *              desc:mall_test|
     *              raymentId:微信支付
     *              productType:0
     *              icon:
     *              price:0.000000
     *          }
     *      ]
     * }
     *
     * @param strings 要求的商品信息
     */
    void onUpdateProductIdentifiers(String strings);

    /**
     * 在部分渠道在启动APP的时候会调用回调，之前内购流程尚未结束的订单调用
     */
    void onIapRestoredCallback(String receipt, String platformStoreId, boolean isNetIap);


    /**
     * Called when a restore fails, with an error text.
     */
    void onIapRestoreFailedCallback(String err);


    /**
     * Called once the restore pass is done.
     */
    void onIapRestoreFinishedCallback();

    /**
     * Receives the same PaymentResult type as a completed transaction, so the failure details
     * arrive in that object.
     */
    void onFailedTransaction(String productId, PaymentResult transaction);
}
