/*
 * One tab in the package strip, wrapping a QETemplatePackage as a RecyclerItem for
 * CustomRecyclerViewAdapter. A full bind sets the package title, attaches a throttled click
 * handler, and takes the selected state from the ItemFilter. A payload bind only changes the
 * selected state, using a Boolean payload. Tab taps are passed on to the package listener given at
 * construction.
 */
package com.dordeno.vivacut.editor.framework;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.onlinegallery.ItemFilter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.ui.rcvwraper.listener.OnItemActionListener;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;

import java.util.List;

/**
 * @desc 插件一级目录适配器
 */
public class PluginTabAdapter extends RecyclerItem<QETemplatePackage> {
    private ItemFilter tabListener;

    private OnItemActionListener<QETemplatePackage> packageListener;

    public PluginTabAdapter(Context context, QETemplatePackage data,
                            OnItemActionListener<QETemplatePackage> packageListener,
                            ItemFilter tabListener) {
        super(context, data);
        this.packageListener = packageListener;
        this.tabListener = tabListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.editor_green_screen_tab_item;
    }

    @Override
    protected void onBindItem(BaseHolder baseHolder, int position) {
        if (getContext() == null) {
            // Nothing is bound without a context or a package, so the view stays as it was.
            return;
        }
        final QETemplatePackage qeTemplatePackage = getData();
        if (qeTemplatePackage == null) {
            return;
        }
        final TextView tabView = (TextView) baseHolder.findViewById(R.id.editor_online_tab);
        tabView.setText(qeTemplatePackage.title);
        ClickThrottle.throttleClicks(new PluginTabClickListener(this, position, qeTemplatePackage, tabView), tabView);
        // A null filter leaves the tab unselected.
        tabView.setSelected(tabListener != null && tabListener.accept(position));
    }

    final void onTabClick(int index, QETemplatePackage packageItem, TextView tabView, View currentView) throws CloneNotSupportedException {
        if (packageListener != null) {
            // Forwards the package and its tab view; with no package listener the tap does
            // nothing.
            packageListener.onItemClick(index, packageItem, tabView);
        }
    }

    @Override
    protected void onBindItemWithPayloads(BaseHolder baseHolder, int position, List<Object> payloads) {
        super.onBindItemWithPayloads(baseHolder, position, payloads);
        if (!CollectionUtils.isEmpty(payloads)) {
            // Only the first payload counts. The fragment's selectTab sends Boolean.TRUE for the
            // newly selected tab and Boolean.FALSE for the old one.
            Object data = payloads.get(0);
            if (data instanceof Boolean) {
                final TextView tabView = (TextView) baseHolder.findViewById(R.id.editor_online_tab);
                tabView.setSelected((Boolean) data);
            }
        }
    }

}
