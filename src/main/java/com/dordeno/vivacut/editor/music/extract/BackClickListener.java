/*
 * Forwards a ClickThrottle click to ExtractMusicActivity.onBackClick, casting the clicked object
 * to a View; the activity then finishes.
 */
package com.dordeno.vivacut.editor.music.extract;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class BackClickListener implements ClickThrottle.ThrottledClickListener {
    private final ExtractMusicActivity activity;

    public BackClickListener(ExtractMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Object o) {
        activity.onBackClick((View) o);
    }
}
