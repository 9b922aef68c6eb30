/*
 * Holds one item and its bind-time position and forwards a throttled click, with the clicked view,
 * to the adapter's onItemClick.
 */
package com.dordeno.vivacut.editor.stage.clipedit.ratio;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;

/**
 * Throttled click listener for a ratio item
 */
class RatioItemClickListener implements ClickThrottle.ThrottledClickListener {

    private final StageItemConfig item;
    private final RatioAdapter adapter;
    private final int position;

    public RatioItemClickListener(RatioAdapter adapter, StageItemConfig item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(Object view) throws CloneNotSupportedException {
        adapter.onItemClick(item, position, (View) view);
    }
}
