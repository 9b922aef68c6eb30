package com.dordeno.mobile.componnent.qviapservice.base.core;

/**
 * Success is decided by isOk alone; code and message only add detail.
 */
public interface PurchaseListener {

    /**
     * @param isOk 是否购买成功
     * @param code 结果码
     * @param message 购买对应的错误信息
     */
    void onPurchaseResult(boolean isOk, int code, String message);

    /**
     * 动作完成时回调
     */
    void onComplete();
}
