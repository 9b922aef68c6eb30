/*
 * Links a click on one adapter row back to TransformAdapter.onItemClick, with the item and
 * position captured when the row was bound.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transform;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;

class TransformClickListener implements ClickThrottle.ThrottledClickListener{

    private final TransformAdapter adapter;
    private final StageItemConfig item;
    private final int position;

    public TransformClickListener(TransformAdapter adapter, StageItemConfig item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(Object info) throws CloneNotSupportedException {
        // The info argument is cast to View, so ClickThrottle has to pass the clicked view here.
        adapter.onItemClick(item, position, (View) info);
    }
}
