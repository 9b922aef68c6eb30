/*
 * Adapts a throttled click callback to the photo screen: each click casts the received object to a
 * View and passes it to the activity's back handler.
 */
package com.dordeno.vivacut.gallery;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class PhotoBackClickListener implements ClickThrottle.ThrottledClickListener {
    private final PhotoActivity activity;

    public PhotoBackClickListener(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Object view) {
        this.activity.onBackClick((View) view);
    }
}
