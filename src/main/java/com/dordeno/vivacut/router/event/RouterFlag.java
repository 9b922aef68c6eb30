/*
 * Mutable holder for one public boolean, set at construction and writable afterwards.
 */
package com.dordeno.vivacut.router.event;

public final class RouterFlag {

    public RouterFlag(boolean enabled) {
        this.enabled = enabled;
    }
    public boolean enabled;

}
