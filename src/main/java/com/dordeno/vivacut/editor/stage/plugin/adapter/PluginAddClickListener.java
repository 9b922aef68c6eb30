/*
 * Throttled click callback for the leading QR-code row; it casts the clicked object to a View and
 * hands it to the adapter's onAddClick.
 */
package com.dordeno.vivacut.editor.stage.plugin.adapter;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class PluginAddClickListener implements ClickThrottle.ThrottledClickListener {
    private final PluginAdapter adapter;

    public PluginAddClickListener(PluginAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(Object o) {
        adapter.onAddClick((View) o);
    }
}
