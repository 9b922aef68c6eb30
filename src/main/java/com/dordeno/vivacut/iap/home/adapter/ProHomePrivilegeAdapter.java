/*
 * Supplies privilege tiles, each an icon and a title given as resource ids, to a RecyclerView,
 * optionally as an endless carousel. When loop is set, getItemCount reports Integer.MAX_VALUE and
 * bindViewHolder folds the position back into the list with modulo; otherwise positions map
 * straight to items. setData replaces the contents and triggers a full rebind.
 */
package com.dordeno.vivacut.iap.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.home.ProHomeData;

import java.util.ArrayList;
import java.util.List;

public class ProHomePrivilegeAdapter extends RecyclerView.Adapter {

    private static final int itemLayoutId = R.layout.iap_pro_view_home_privilege_item;
    private Context context;
    private List<ProHomeData.PrivilegeItem> items = new ArrayList<>();
    /**
     * Chosen at construction and fixed for the adapter's lifetime; it changes both the reported
     * count and the position mapping.
     */
    private boolean loop;

    private int selectedIndex = -1;

    public ProHomePrivilegeAdapter(Context context, boolean loop) {
        this.context = context;
        this.loop = loop;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ProHomePrivilegeAdapter.ViewHolder) holder, position);
    }

    public ProHomePrivilegeAdapter.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
        ProHomePrivilegeAdapter.ViewHolder holder = new ProHomePrivilegeAdapter.ViewHolder(itemView);
        // The holder's views are filled here rather than in its constructor, so holders are only
        // valid when created through this method.
        holder.iconView = itemView.findViewById(R.id.iap_home_item_icon_iv);
        holder.nameView = itemView.findViewById(R.id.iap_home_item_name_tv);
        return holder;
    }

    public void bindViewHolder(ProHomePrivilegeAdapter.ViewHolder holder, int position) {
        ProHomeData.PrivilegeItem privilegeItem;
        if (loop) {
            // Example: with 5 items, position 12 shows 12 % 5 = 2, the third item. Division by
            // zero cannot happen because getItemCount returns 0 for an empty list, so no bind
            // occurs.
            privilegeItem = items.get(position % items.size());
        } else {
            privilegeItem = items.get(position);
        }
        if (privilegeItem == null) {
            return;
        }
        // titleRes and iconRes are resource ids, so these calls use the resource overloads rather
        // than literal text.
        holder.nameView.setText(privilegeItem.titleRes);
        holder.iconView.setImageResource(privilegeItem.iconRes);
    }

    @Override
    public int getItemCount() {
        if (items == null || items.isEmpty()) {
            return 0;
        } else {
            if (loop) {
                // The count is large enough that scrolling never reaches the end in practice;
                // every position still maps into the real list.
                return Integer.MAX_VALUE;
            } else {
                return items.size();
            }
        }
    }

    /**
     * Unlike the section adapter, there is no guard: an empty list clears the tiles, and a null
     * list makes addAll throw.
     */
    public void setData(List<ProHomeData.PrivilegeItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView nameView;

        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
