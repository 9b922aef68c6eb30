/*
 * Receives the Throwable from an operation that failed.
 */
package com.dordeno.jallarix.sdk.utils.commom;

public interface ErrorCallback {
    void onError(Throwable throwable);
}
