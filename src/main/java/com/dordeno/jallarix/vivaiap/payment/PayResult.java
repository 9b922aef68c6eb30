/*
 * An immutable value for one payment outcome. PayClient builds it with orderId and skuId read from
 * the first purchase in the payload, so both are null when the payload is empty or unreadable, or
 * when it lacks them.
 */
package com.dordeno.jallarix.vivaiap.payment;

/**
 * The outcome of one payment: success, the channel's code and message, and the order it made.
 */
public class PayResult {
    private final boolean success;
    private final int code;
    private final String message;
    private final String orderId;
    private final String skuId;

    public PayResult(boolean success, int code, String message, String orderId, String skuId) {
        this.success = success;
        this.code = code;
        this.message = message;
        this.orderId = orderId;
        this.skuId = skuId;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSkuId() {
        return skuId;
    }
}
