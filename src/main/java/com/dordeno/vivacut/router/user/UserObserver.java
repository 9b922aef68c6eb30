/*
 * Callback registered through UserCenter.addObserver; onChange carries no data about what changed.
 */
package com.dordeno.vivacut.router.user;

public interface UserObserver {
    void onChange();
}
