/*
 * Throttled click listener that holds one config with its icon and title views and forwards each
 * click to EffectToolAdapter.toggleItemFocus.
 */
package com.dordeno.vivacut.editor.stage.effect.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;

class ToolViewCallback implements ClickThrottle.ThrottledClickListener {

    private final EffectToolAdapter adapter;
    private final StageItemConfig item;
    private final ImageView icon;
    private final TextView title;

    public ToolViewCallback(EffectToolAdapter adapter, StageItemConfig item, ImageView icon, TextView title) {
        this.adapter = adapter;
        this.item = item;
        this.icon = icon;
        this.title = title;
    }

    @Override
    public void onClick(Object view) {
        // The clicked object is cast to View, so ClickThrottle must deliver the clicked view here.
        adapter.toggleItemFocus(item, icon, title, (View) view);
    }

}
