/*
 * Relays item clicks from the list wrapper to the fragment as tab clicks; data-cleared and
 * long-click events are ignored.
 */
package com.dordeno.vivacut.editor.framework;

import android.view.View;

import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.vivacut.ui.rcvwraper.listener.OnItemActionListener;

class PluginCenterItemListener implements OnItemActionListener {

    private final PluginCenterFragment fragment;

    public PluginCenterItemListener(PluginCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataCleared() {

    }

    @Override
    public void onItemClick(int position, Object data, View view) {
        // The data object is cast to QETemplatePackage, so only package rows may be bound to this
        // listener.
        fragment.onTabClick(position, (QETemplatePackage) data, view);
    }

    @Override
    public void onItemLongClick(int position, Object data, View view) {

    }

}
