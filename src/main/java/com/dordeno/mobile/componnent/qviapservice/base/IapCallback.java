/*
 * Listener contract that IapCallbacks broadcasts to: start, finish, and a plain or a detailed
 * result.
 */
package com.dordeno.mobile.componnent.qviapservice.base;

public interface IapCallback {
    void onStart();

    void onFinish();

    void onResult(int code, boolean payResult, String msg);

    void onResultDetailed(int code, boolean payResult, String msg, String jsonStr);
}
