/*
 * Click handler bound to one AdjustAdapter cell. It holds the adapter, position and item from the
 * bind and forwards each click to the adapter's package-private onItemClick.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class ItemClickAction implements ClickThrottle.ThrottledClickListener {
    private final AdjustAdapter adapter;
    private final int position;
    private final AdjustItem item;

    public ItemClickAction(AdjustAdapter adapter, int position, AdjustItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(Object obj) {
        // obj is cast to View without a type check, and onItemClick does not use it.
        adapter.onItemClick(position, item, (View) obj);
    }
}
