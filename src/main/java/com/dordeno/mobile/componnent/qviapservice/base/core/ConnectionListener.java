package com.dordeno.mobile.componnent.qviapservice.base.core;

/**
 * 当 IAP 启动时的事件回调
 */
public interface ConnectionListener {

    /**
     * 当返回 {@code true} 时，表示 IAP 组件可成功使用，否则需要检查 {@code message} 参数。
     *
     * @param isOk 是否可以使用
     * @param message 错误信息
     */
    void onResult(boolean isOk, String message);

    /**
     * 当IAP服务已经连接时调用
     */
    void onConnected();

    /**
     * 当IAP服务断开连接时回调
     */
    void onDisconnected();
}
