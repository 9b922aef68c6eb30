/*
 * Throttled click callback for one attribute row: it keeps the adapter, the bound position and the
 * item, and on click it casts the clicked object to a View and hands all three to onItemClick.
 */
package com.dordeno.vivacut.editor.stage.plugin.adapter;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.editor.stage.plugin.model.XPAttribute;

class AttributeClickListener implements ClickThrottle.ThrottledClickListener {
    private final AttributeAdapter adapter;
    private final XPAttribute attribute;
    private final int position;

    public AttributeClickListener(AttributeAdapter adapter, int position, XPAttribute attribute) {
        this.adapter = adapter;
        this.position = position;
        this.attribute = attribute;
    }

    @Override
    public void onClick(Object o) {
        adapter.onItemClick(position, attribute, (View) o);
    }
}
