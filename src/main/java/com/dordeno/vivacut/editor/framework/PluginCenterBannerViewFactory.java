/*
 * Adapts the banner's item-view factory to the plugin center by building each page through the
 * fragment, passing in one shared view pool.
 */
package com.dordeno.vivacut.editor.framework;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.vivacut.ui.banner.ItemViewFactory;

class PluginCenterBannerViewFactory implements ItemViewFactory {
    private final RecyclerView.RecycledViewPool recycledPool;
    private final PluginCenterFragment fragment;

    public PluginCenterBannerViewFactory(PluginCenterFragment fragment, RecyclerView.RecycledViewPool pool) {
        this.fragment = fragment;
        this.recycledPool = pool;
    }

    @Override
    public View createItemView(int position, Object item) {
        // The item is cast to QETemplatePackage, so the banner must be fed only plugin packages.
        return fragment.createPackagePage(recycledPool, position, (QETemplatePackage) item);
    }
}
