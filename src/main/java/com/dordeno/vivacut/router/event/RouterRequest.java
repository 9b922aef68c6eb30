/*
 * Plain holder pairing an action string with a target string; both fields are public and mutable.
 */
package com.dordeno.vivacut.router.event;

public final class RouterRequest {

    public RouterRequest(String action, String target) {
        this.action = action;
        this.target = target;
    }

    public String action;
    public String target;
}
