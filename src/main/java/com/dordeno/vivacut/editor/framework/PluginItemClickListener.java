/*
 * Throttled click handler for a whole plugin row. It keeps the adapter, position, item and holder
 * captured when the row was bound, and forwards each click to PluginCenterAdapter.onItemClick.
 */
package com.dordeno.vivacut.editor.framework;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.mobile.platform.template.entity.TemplateItem;

/**
 * @desc 插件数据项点击
 */
class PluginItemClickListener implements ClickThrottle.ThrottledClickListener {
    private final PluginCenterAdapter adapter;
    private final int position;
    private final TemplateItem templateItem;
    private final PluginCenterAdapter.ViewHolder holder;

    public PluginItemClickListener(PluginCenterAdapter adapter,
                                   int position,
                                   TemplateItem templateItem,
                                   PluginCenterAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.templateItem = templateItem;
        this.holder = holder;
    }

    @Override
    public void onClick(Object target) throws CloneNotSupportedException {
        // The target is the row's itemView, which is the view this listener is registered on.
        View v = (View) target;
        adapter.onItemClick(position, templateItem, holder, v);
    }
}
