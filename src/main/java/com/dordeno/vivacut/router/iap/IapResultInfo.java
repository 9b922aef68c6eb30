/*
 * A mutable pair of a success flag and a message describing an outcome.
 */
package com.dordeno.vivacut.router.iap;

public class IapResultInfo {
    public boolean success;
    public String message;

    public IapResultInfo(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
