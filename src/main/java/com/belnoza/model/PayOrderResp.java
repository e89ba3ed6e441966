/*
 * The server's answer to order creation, parsed by Gson in PayActivity. openGateway turns these
 * fields into gateway parameters.
 */
package com.belnoza.model;

/**
 * The payment server's answer to a created order.
 */
public class PayOrderResp {
    private String mid;
    private String transId;
    private String productInfo;
    /**
     * A primitive long, so an answer without amount leaves 0, which is sent as "0".
     */
    private long amount;
    private String email;
    private String phone;

    public String getMid() {
        return mid;
    }

    public String getTransId() {
        return transId;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public long getAmount() {
        return amount;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
