/*
 * Receives session changes as ints: 1 logged in, 3 logged out, 4 token refreshed.
 */
package com.dordeno.mobile.platform.ucenter;

public interface StatusListener {
    void onStatusChanged(int statusType);
}
