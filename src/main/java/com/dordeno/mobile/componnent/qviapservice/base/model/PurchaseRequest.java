/*
 * Carries one payment attempt's channel, SKU and entrance, along with the status, order id,
 * receipt, extra data, transaction id and signature that are exposed through getters.
 */
package com.dordeno.mobile.componnent.qviapservice.base.model;

/**
 * 支付请求
 */
public final class PurchaseRequest {

    private String payChannelType;
    private String skuId;
    private int state;//支付状态
    private String orderId;//订单ID
    private String receipt;
    private String extraInfo;//附加数据
    private String transactionId;
    private String signature;
    private String entrance;

    public PurchaseRequest(String payChannelType, String skuId, String entrance) {
        this.payChannelType = payChannelType;
        this.skuId = skuId;
        this.entrance = entrance;
        // State begins at -1 instead of Java's default 0; the other result fields stay null
        // because only getters exist for them.
        this.state = -1;
    }

    public String getEntrance() {
        return entrance;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public int getState() {
        return state;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getReceipt() {
        return receipt;
    }

    public String getSignature() {
        return signature;
    }
}
