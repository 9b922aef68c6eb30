/*
 * Receives clicks from ClickThrottle, casts the clicked object to View and passes it to
 * PhotoActivity.onDoneClick; a non-View object fails the cast.
 */
package com.dordeno.vivacut.gallery;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class DoneClickHandler implements ClickThrottle.ThrottledClickListener {
    private final PhotoActivity activity;

    public DoneClickHandler(PhotoActivity act) {
        activity = act;
    }

    @Override
    public void onClick(Object v) {
        activity.onDoneClick((View) v);
    }
}
