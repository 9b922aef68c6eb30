/*
 * Throttled click listener for the confirm button that passes each click to onConfirmClick. The
 * clicked object is cast to View before it is forwarded.
 */
package com.dordeno.vivacut.editor.trim;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class ConfirmClickHandler implements ClickThrottle.ThrottledClickListener {

    private final VideoTrimActivity activity;

    public ConfirmClickHandler(VideoTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Object object) {
        activity.onConfirmClick((View) object);
    }
}
