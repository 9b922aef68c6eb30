/*
 * Runnable that holds a pop view and, when executed, asks the music timeline listener to scroll to
 * that view.
 */
package com.dordeno.mobile.supertimeline.view;

import com.dordeno.mobile.supertimeline.plug.pop.PopPlugView2;

class PopupRunnable implements Runnable {
    private final MusicTimeLineListener owner;
    private final PopPlugView2 popup;

    public PopupRunnable(MusicTimeLineListener owner, PopPlugView2 popup) {
        this.owner = owner;
        this.popup = popup;
    }

    @Override
    public void run() {
        owner.scrollToView(popup);
    }
}
