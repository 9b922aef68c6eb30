package com.dordeno.vivacut.router.iap;

/**
 * The user's pro state, posted on the event bus when it changes.
 */
public class ProStatusEvent {
    public final boolean isPro;

    public ProStatusEvent(boolean isPro) {
        this.isPro = isPro;
    }
}
