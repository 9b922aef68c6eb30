/*
 * Throttled click handler for one package tab. It keeps the tab adapter, position, package and
 * title view from bind time, and forwards each click to PluginTabAdapter.onTabClick, which hands
 * it to the package listener.
 */
package com.dordeno.vivacut.editor.framework;

import android.view.View;
import android.widget.TextView;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;

/**
 * @desc PluginTabAdapter 的 click listener
 */
class PluginTabClickListener implements ClickThrottle.ThrottledClickListener {
    private final PluginTabAdapter adapter;
    private final int position;
    private final QETemplatePackage packageItem;
    private final TextView nameView;

    public PluginTabClickListener(PluginTabAdapter tabAdapter, int position,
                                  QETemplatePackage packageItem,
                                  TextView nameView) {
        this.adapter = tabAdapter;
        this.position = position;
        this.packageItem = packageItem;
        this.nameView = nameView;
    }

    @Override
    public void onClick(Object target) throws CloneNotSupportedException {
        // The target is the tab view this listener is registered on, and it is passed along as the
        // current view.
        View v = (View) target;
        adapter.onTabClick(position, packageItem, nameView, v);
    }
}
