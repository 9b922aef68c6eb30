/*
 * Adapts the music add view's click callback to the music lane by calling the lane's
 * notifyListener on each add click.
 */
package com.dordeno.mobile.supertimeline.view;

import com.dordeno.mobile.supertimeline.plug.audio.MusicAddView;

class ClickCallbackRelay implements MusicAddView.OnAddClickListener {
    private final BaseSuperTimeLine.MusicLane owner;

    public ClickCallbackRelay(BaseSuperTimeLine.MusicLane owner) {
        this.owner = owner;
    }

    @Override
    public void onClick() {
        owner.notifyListener();
    }
}
