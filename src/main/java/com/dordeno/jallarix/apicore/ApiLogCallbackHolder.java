/*
 * Lazily created singleton holding the ApiLogCallback. LogInterceptor reads it on every request
 * and takes its lighter, unlogged path whenever it is null.
 */
package com.dordeno.jallarix.apicore;

class ApiLogCallbackHolder {

    private ApiLogCallbackHolder() {

    }

    private volatile static ApiLogCallbackHolder inst;

    /**
     * Double-checked locking; the volatile field lets readers skip the lock once the instance
     * exists.
     */
    public static ApiLogCallbackHolder getInstance() {
        if (inst == null) {
            synchronized (ApiLogCallbackHolder.class) {
                if (inst == null) {
                    inst = new ApiLogCallbackHolder();
                }
            }
        }
        return inst;
    }

    private ApiLogCallback logCallback;

    public void setLogCallback(ApiLogCallback callback) {
        logCallback = callback;
    }

    public ApiLogCallback getLogCallback() {
        return logCallback;
    }
}
