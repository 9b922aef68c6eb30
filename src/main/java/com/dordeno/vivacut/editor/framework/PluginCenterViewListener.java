/*
 * Forwards throttled clicks to the fragment's close handler, casting the clicked object to a View.
 */
package com.dordeno.vivacut.editor.framework;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class PluginCenterViewListener implements ClickThrottle.ThrottledClickListener {

    private final PluginCenterFragment fragment;

    public PluginCenterViewListener(PluginCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(Object view) {
        fragment.onCloseClick((View) view);
    }
}
