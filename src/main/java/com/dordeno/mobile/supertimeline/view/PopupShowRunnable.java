/*
 * Runnable that holds a pop view and, when executed, asks the pop sync listener to scroll to that
 * view.
 */
package com.dordeno.mobile.supertimeline.view;

import com.dordeno.mobile.supertimeline.plug.pop.PopPlugView2;

class PopupShowRunnable implements Runnable {
    private final PopSyncListener owner;
    private final PopPlugView2 popup;

    public PopupShowRunnable(PopSyncListener owner, PopPlugView2 popup) {
        this.owner = owner;
        this.popup = popup;
    }

    @Override
    public void run() {
        owner.scrollToPop(popup);
    }
}
