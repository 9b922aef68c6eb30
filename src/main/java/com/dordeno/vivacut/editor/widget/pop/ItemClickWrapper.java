/*
 * Adapts a throttled click on a popup row into a call to SimpleItemAdapter.onItemClick, carrying
 * the item and position fixed when the row was bound.
 */
package com.dordeno.vivacut.editor.widget.pop;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class ItemClickWrapper implements ClickThrottle.ThrottledClickListener {

    private final SimpleItemAdapter adapter;
    private final PopupItem item;
    private final int position;

    public ItemClickWrapper(SimpleItemAdapter adapter, PopupItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(Object view) {
        // The view arrives as Object from the throttle callback and is cast back to View.
        adapter.onItemClick(item, position, (View) view);
    }
}
