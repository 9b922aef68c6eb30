/*
 * Throttled click callback for one plugin row: it keeps the adapter, the adapter position (not the
 * list index) and the bound item, and passes all three to onItemClick, which does the conversion.
 */
package com.dordeno.vivacut.editor.stage.plugin.adapter;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.editor.stage.plugin.model.XPluginInfo;

class PluginItemClickListener implements ClickThrottle.ThrottledClickListener {
    private final PluginAdapter adapter;
    private final XPluginInfo info;
    private final int position;

    public PluginItemClickListener(PluginAdapter adapter, int position, XPluginInfo info) {
        this.adapter = adapter;
        this.position = position;
        this.info = info;
    }

    @Override
    public void onClick(Object o) {
        adapter.onItemClick(position, info, (View) o);
    }
}
