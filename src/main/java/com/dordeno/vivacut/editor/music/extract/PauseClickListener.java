/*
 * Forwards a ClickThrottle click on the video surface area to ExtractMusicActivity.onPauseClick,
 * casting the clicked object to a View, which pauses playback.
 */
package com.dordeno.vivacut.editor.music.extract;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class PauseClickListener implements ClickThrottle.ThrottledClickListener {
    private final ExtractMusicActivity activity;

    public PauseClickListener(ExtractMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Object o) {
        activity.onPauseClick((View) o);
    }
}
