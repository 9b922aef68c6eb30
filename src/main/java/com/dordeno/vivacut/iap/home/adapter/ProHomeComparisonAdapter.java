/*
 * Renders the rows of a feature comparison table in a RecyclerView. Each row has a privilege label
 * and a basic and a premium cell, and each cell shows text when the row supplies it and an icon
 * when it does not. setData replaces the backing list and asks for a full rebind.
 * onCreateViewHolder inflates the single row layout, and onBindViewHolder hands the row to the
 * holder's bind, which sets the text and the cell visibility.
 */
package com.dordeno.vivacut.iap.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.home.bean.ComparisonList.ComparisonRow;

import java.util.ArrayList;
import java.util.List;

public class ProHomeComparisonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The list is created here and only changed in place, so it is never null, and callers never
     * share it.
     */
    private List<ComparisonRow> items = new ArrayList<>();

    public ProHomeComparisonAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.iap_pro_home_comparison_table_item, parent, false);
        return new ComparisonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ComparisonRow item = items.get(position);
        if (holder instanceof ComparisonViewHolder) {
            ((ComparisonViewHolder) holder).bind(item);
        }
    }

    public void setData(List<ComparisonRow> data) {
        // A null or empty list is ignored, so the rows already shown stay on screen; an empty list
        // cannot clear the table.
        if (data == null || data.isEmpty()) {
            return;
        }
        // Clearing and then copying means later changes to the caller's list do not reach the
        // adapter until setData is called again.
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up the five child views once per inflated row, so bind only sets text and visibility.
     */
    private class ComparisonViewHolder extends RecyclerView.ViewHolder {
        private TextView privilegeView;
        private TextView basicView;
        private View basicIconView;
        private TextView premiumView;
        private View premiumIconView;

        public ComparisonViewHolder(View itemView) {
            super(itemView);
            privilegeView = itemView.findViewById(R.id.tv_privilege);
            basicView = itemView.findViewById(R.id.tv_basic);
            basicIconView = itemView.findViewById(R.id.iv_basic);
            premiumView = itemView.findViewById(R.id.tv_premium);
            premiumIconView = itemView.findViewById(R.id.iv_premium);
        }

        public void bind(ComparisonRow item) {
            if (item == null) {
                return;
            }
            // An empty privilege leaves the label with whatever text the view already holds from
            // an earlier binding.
            if (!TextUtils.isEmpty(item.getPrivilege())) {
                privilegeView.setText(item.getPrivilege());
            }
            // free 显示文字 iv_basic隐藏, free为空 显示iv_basic 隐藏文字
            if (!TextUtils.isEmpty(item.getBasic())) {
                // Each branch sets both the text and the icon visibility because holders are
                // reused; setting only one would let a previous row's state show through.
                basicView.setText(item.getBasic());
                basicView.setVisibility(View.VISIBLE);
                basicIconView.setVisibility(View.GONE);
            } else {
                basicView.setVisibility(View.GONE);
                basicIconView.setVisibility(View.VISIBLE);
            }
            // premium, 显示文字隐藏iv_premium, premium 为空 显示 iv_premium 隐藏文字
            if (!TextUtils.isEmpty(item.getPremium())) {
                // Example: premium "Unlimited" shows that text and hides iv_premium, while a null
                // or "" premium hides the text and shows the icon.
                premiumView.setText(item.getPremium());
                premiumView.setVisibility(View.VISIBLE);
                premiumIconView.setVisibility(View.GONE);
            } else {
                premiumView.setVisibility(View.GONE);
                premiumIconView.setVisibility(View.VISIBLE);
            }
        }
    }
}
