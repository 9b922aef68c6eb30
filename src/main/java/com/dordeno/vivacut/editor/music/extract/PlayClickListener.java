/*
 * Forwards a ClickThrottle click to ExtractMusicActivity.onPlayClick, casting the clicked object
 * to a View; the activity then toggles between play and pause.
 */
package com.dordeno.vivacut.editor.music.extract;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class PlayClickListener implements ClickThrottle.ThrottledClickListener {
    private final ExtractMusicActivity activity;

    public PlayClickListener(ExtractMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Object o) {
        activity.onPlayClick((View) o);
    }
}
