package com.pririzo.config;

/**
 * The outcome of one purchase, as the payment callbacks hand it on.
 */
public class PaymentResult {
    public String productId;
    public String productName;
    public String productType;
    public String orderId;
    /**
     * The amount is kept as text, not as a number, alongside its currency code.
     */
    public String amount;
    public String currencyCode;
    public boolean isTest;
}
