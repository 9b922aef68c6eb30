/*
 * Throttled click listener for the trim screen's back button that passes each click to
 * onCancelClick. The delivered object is cast to View.
 */
package com.dordeno.vivacut.editor.trim;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class CloseClickHandler implements ClickThrottle.ThrottledClickListener {

    private final VideoTrimActivity activity;

    public CloseClickHandler(VideoTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Object object) {
        activity.onCancelClick((View) object);
    }
}
