/*
 * Holds a payment order's fields, which the caller fills through setters. Only orderId and channel
 * are read back here. BelnoZaSDK.startPay keeps the order id, and PayActivity chooses the gateway
 * from the channel and passes the order id on.
 */
package com.belnoza.model;

/**
 * The order posted to the payment server.
 */
public class BelnoZaOrder {
    private String appid;
    private String orderId;
    private String userId;
    /**
     * Boxed, so an amount that was never set stays null rather than 0.
     */
    private Long amount;
    private String phone;
    private String callback;
    /**
     * PayActivity compares it with "rzp", "ptm" and "payu". Any other value, null included, fails
     * the payment with code 6.
     */
    private String channel;
    private String productInfo;
    private String sign;
    private String name;
    private String email;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
