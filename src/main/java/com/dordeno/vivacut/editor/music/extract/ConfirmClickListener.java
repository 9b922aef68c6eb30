/*
 * Forwards a ClickThrottle click to ExtractMusicActivity.onConfirmClick, casting the clicked
 * object to a View, so the chosen range is posted and the screen closes.
 */
package com.dordeno.vivacut.editor.music.extract;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class ConfirmClickListener implements ClickThrottle.ThrottledClickListener {
    private final ExtractMusicActivity activity;

    public ConfirmClickListener(ExtractMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Object o) {
        activity.onConfirmClick((View) o);
    }
}
