/*
 * Forwards each music point change, as the previous and new boxed values, unchanged to the music
 * timeline listener's notifyMusicPointChanged.
 */
package com.dordeno.mobile.supertimeline.view;

import com.dordeno.mobile.supertimeline.plug.audio.MusicPointView;

class RangeCallbackRelay implements MusicPointView.MusicPointListener {
    private final MusicTimeLineListener owner;

    public RangeCallbackRelay(MusicTimeLineListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPointChanged(Long pre, Long now) {
        owner.notifyMusicPointChanged(pre, now);
    }
}
