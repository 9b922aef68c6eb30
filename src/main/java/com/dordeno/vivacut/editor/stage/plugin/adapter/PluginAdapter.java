/*
 * Lists XPluginInfo items in a RecyclerView after one fixed leading row. Position 0 is view type
 * 1, the QR-code row, and each later position p is view type 2 showing mData[p - 1], so the item
 * count is the list size plus one. A click on the leading row calls onAddClicked, and a click on a
 * plugin row reports list index p - 1. Payload binds refresh the title, thumbnail and pro badge.
 */
package com.dordeno.vivacut.editor.stage.plugin.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.editor.stage.plugin.model.XPluginInfo;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;
import com.dordeno.jallarix.sdk.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

public class PluginAdapter extends RecyclerView.Adapter<ItemView> {
    private static String TAG = PluginAdapter.class.getCanonicalName();
    protected ItemActionListener<XPluginInfo> listener;
    /**
     * Starts empty; setData may set null, which counts as zero plugins.
     */
    protected List<XPluginInfo> mData = new ArrayList<>();

    public PluginAdapter(ItemActionListener<XPluginInfo> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ItemView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    public ItemView createItemView(ViewGroup parent, int viewType) {
        return ItemView.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemView holder, int position) {
        bindView(holder, position);
    }

    public void bindView(ItemView view, int position) {
        if (getItemViewType(position) == 2) {
            // Shifts by one to skip the leading row: position 3 reads mData.get(2).
            XPluginInfo data = getItem(position - 1);
            if (data != null) {
                view.bindInfo(data);

                // The listener stores the adapter position; onItemClick subtracts one later.
                ClickThrottle.throttleClicks(new PluginItemClickListener(this, position, data), view.itemView);
            } else {
                LogUtils2.e(TAG, "onBindViewHolder >> data is null when index = " + position);
            }
        } else if (getItemViewType(position) == 1) {
            view.bindQrCode();

            ClickThrottle.throttleClicks(new PluginAddClickListener(this), view.itemView);
        }
    }

    void onItemClick(int index, XPluginInfo pluginInfo, View view) {
        if (listener != null) {
            // Converts the adapter position to a list index: position 1 is reported as 0.
            listener.onItemClicked(index - 1, pluginInfo);
        }
    }

    final void onAddClick(View view) {
        if (listener != null) {
            listener.onAddClicked();
        }
    }

    public void setData(List<XPluginInfo> mData) {
        // The caller's list is stored as is, so later changes to it show up here.
        this.mData = mData;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemView holder, int position, @NonNull List<Object> payloads) {
        refreshView(holder, position, payloads);
    }

    public void refreshView(ItemView view, int position, List<Object> payloads) {
        // The default super payload bind calls the two-argument onBindViewHolder, so bindView
        // fully binds first and then the basic info and badge are repainted.
        super.onBindViewHolder(view, position, payloads);
        if (getItemViewType(position) == 2) {
            XPluginInfo data = getItem(position - 1);
            if (data != null) {
                view.bindBasicInfo(data);
                view.updateProVisibility(data);
            } else {
                LogUtils2.e(TAG, "onRefreshView >> data is null when index = " + position);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list still gives 1 for the leading row; 4 plugins give 5 rows.
        return mData != null ? 1 + mData.size() : 1;
    }

    /**
     * Takes a list index, not an adapter position, and returns null when it is out of range.
     */
    private XPluginInfo getItem(int position) {
        if (CollectionUtils.isValidIndex(mData, position)) {
            return mData.get(position);
        }

        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the leading type-1 row.
        if (position == 0) {
            return 1;
        } else {
            return 2;
        }
    }
}
