/*
 * Adapts a throttled click callback to the photo screen: each click casts the received object to a
 * View and passes it to the activity's rotate handler.
 */
package com.dordeno.vivacut.gallery;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class PhotoRotateClickListener implements ClickThrottle.ThrottledClickListener {
    private final PhotoActivity activity;

    public PhotoRotateClickListener(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Object view) {
        activity.onRotateClick((View) view);
    }
}
