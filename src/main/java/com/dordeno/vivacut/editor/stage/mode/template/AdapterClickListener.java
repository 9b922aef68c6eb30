/*
 * Forwards a throttled click on one list row to its adapter, with the row position fixed when this
 * listener was built.
 */
package com.dordeno.vivacut.editor.stage.mode.template;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class AdapterClickListener implements ClickThrottle.ThrottledClickListener {
    private final TemplateReplaceAdapter adapter;
    private final int position;

    public AdapterClickListener(TemplateReplaceAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(Object source) {
        // The source is cast to View, so the throttle must pass the clicked view itself or the
        // cast fails.
        adapter.handleItemClick(position, (View) source);
    }
}
