/*
 * Lazily created singleton whose handler LogInterceptor checks before each message callback. While
 * getMessageHandler returns null, nothing is forwarded.
 */
package com.dordeno.jallarix.apicore;

public class ApiMessageHandlerHolder {

    private ApiMessageHandlerHolder() {

    }

    private volatile static ApiMessageHandlerHolder inst;

    public static ApiMessageHandlerHolder getInstance() {
        if (inst == null) {
            synchronized (ApiMessageHandlerHolder.class) {
                if (inst == null) {
                    inst = new ApiMessageHandlerHolder();
                }
            }
        }
        return inst;
    }

    private ApiMessageHandler handler;

    public ApiMessageHandler getMessageHandler() {
        return handler;
    }
}
