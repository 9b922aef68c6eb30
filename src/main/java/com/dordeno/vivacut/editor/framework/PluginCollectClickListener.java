/*
 * Throttled click handler for a plugin row's collect icon. It keeps the adapter, position, item
 * and holder captured when the row was bound, and forwards each click to
 * PluginCenterAdapter.onCollectClick.
 */
package com.dordeno.vivacut.editor.framework;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.mobile.platform.template.entity.TemplateItem;

/**
 * @desc 插件收藏点击
 */
class PluginCollectClickListener implements ClickThrottle.ThrottledClickListener {
    private final PluginCenterAdapter adapter;
    private final int position;
    private final TemplateItem templateItem;
    private final PluginCenterAdapter.ViewHolder holder;

    public PluginCollectClickListener(PluginCenterAdapter adapter,
                                      int position,
                                      TemplateItem templateItem,
                                      PluginCenterAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.templateItem = templateItem;
        this.holder = holder;
    }

    @Override
    public void onClick(Object target) {
        // The target is the clicked view, because the adapter registers this listener on
        // collectView.
        View v = (View) target;
        adapter.onCollectClick(position, templateItem, holder, v);
    }
}
