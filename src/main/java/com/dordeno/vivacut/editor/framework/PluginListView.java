/*
 * One pager page: a ConstraintLayout holding a vertical RecyclerView of plugin rows, backed by a
 * PluginCenterAdapter, plus a ViewStub for the empty hint. It is built by inflating a layout
 * through createPluginList and wires its children in onFinishInflate. Thin wrappers let the
 * fragment set data and listeners and send change notifications without touching the adapter.
 */
package com.dordeno.vivacut.editor.framework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.gallery.adapter.SpacingItemDecoration;
import com.dordeno.vivacut.ui.rcvwraper.listener.OnItemActionListener;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;

import java.util.List;

/**
 * @desc 插件列表
 */
public class PluginListView extends ConstraintLayout {
    PluginCenterAdapter adapter;
    RecyclerView recyclerView;
    ViewStub emptyView;

    public PluginListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PluginListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only once inflation finishes, so the lookups and adapter setup wait
        // until here.
        init();
    }

    private void init() {
        recyclerView = findViewById(R.id.content);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new PluginCenterAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtils.dipToPx(10.0f)));
        emptyView = findViewById(R.id.emptydes);
    }

    public void setRecycledPool(RecyclerView.RecycledViewPool pool) {
        // A null pool keeps the list's own pool.
        if (pool != null) {
            recyclerView.setRecycledViewPool(pool);
        }
    }

    public void setItemClickListener(OnItemActionListener<TemplateItem> itemClickListener) {
        // Fails only while adapter is still null, before onFinishInflate has run.
        if (adapter instanceof PluginCenterAdapter) {
            adapter.setItemClickListener(itemClickListener);
        }
    }

    public void setData(List<TemplateItem> data) {
        if (adapter instanceof PluginCenterAdapter) {
            adapter.setData(data);
        }
    }

    public void refreshItem(int position, TemplateItem templateItem) {
        if (adapter != null) {
            // The item goes out as a payload, so the adapter's payload bind refreshes the row and
            // then its collect icon.
            adapter.notifyItemChanged(position, templateItem);
        }
    }

    public void removeItem(int position) {
        if (adapter != null) {
            adapter.notifyItemRemoved(position);
        }
    }

    public void refreshAll() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void insertItem(int position) {
        if (adapter != null) {
            adapter.notifyItemInserted(position);
        }
    }

    public void setEmptyVisibility(int visibility) {
        // On a ViewStub, VISIBLE inflates the stub's layout the first time it is set; GONE set
        // before that does nothing.
        emptyView.setVisibility(visibility);
    }

    public static PluginListView createPluginList(Context context, List<TemplateItem> items) {
        // Inflated with no parent, so the layout's root must be a PluginListView for this cast to
        // succeed.
        PluginListView pluginListView = (PluginListView) LayoutInflater.from(context).inflate(R.layout.editor_plugin_item_layout, null, false);
        if (pluginListView instanceof PluginListView) {
            pluginListView.setData(items);
            // Only an empty starting list shows the hint; a non-empty list leaves the stub
            // uninflated.
            if (CollectionUtils.isEmpty(items)) {
                pluginListView.setEmptyVisibility(View.VISIBLE);
            }
        }
        return pluginListView;
    }

}
