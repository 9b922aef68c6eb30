/*
 * Adapts a throttled click callback to the photo screen: each click casts the received object to a
 * View and passes it to the activity's select handler.
 */
package com.dordeno.vivacut.gallery;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class PhotoSelectClickListener implements ClickThrottle.ThrottledClickListener {

    private final PhotoActivity activity;

    public PhotoSelectClickListener(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Object view) {
        activity.onSelectClick((View) view);
    }
}
