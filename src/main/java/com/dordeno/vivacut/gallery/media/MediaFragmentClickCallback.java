/*
 * Turns a throttled click into a call to the owning MediaFragment's onBackClick, casting the
 * clicked object to View first.
 */
package com.dordeno.vivacut.gallery.media;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class MediaFragmentClickCallback implements ClickThrottle.ThrottledClickListener {
    private final MediaFragment fragment;

    public MediaFragmentClickCallback(MediaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(Object view) {
        fragment.onBackClick((View) view);
    }
}
