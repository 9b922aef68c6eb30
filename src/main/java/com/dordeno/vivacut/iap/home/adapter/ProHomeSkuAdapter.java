/*
 * Renders ProHomeSkuEntity rows for picking one product, reporting the choice through
 * SkuSelectListener. Each row shows its price. Its total and discount lines appear only when they
 * are non-empty and the row is selected; unselected rows hide both. A tap calls selectSku, which
 * stores the id, notifies the listener and rebinds every row. The constructor, unlike the
 * second-style adapter, does not report the initial selection.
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
import com.dordeno.vivacut.iap.home.model.ProHomeSkuEntity;

import java.util.List;

public class ProHomeSkuAdapter extends RecyclerView.Adapter {

    private static final int itemLayoutId = R.layout.iap_pro_view_home_sku_item;
    private Context context;
    /**
     * Matched against each entity's skuId; null leaves every row unselected.
     */
    private String selectedSkuId;
    private List<ProHomeSkuEntity> skuList;
    private SkuSelectListener listener;

    public ProHomeSkuAdapter(Context context, String selectedSkuId, List<ProHomeSkuEntity> skuList,
                             SkuSelectListener listener) {
        this.context = context;
        this.selectedSkuId = selectedSkuId;
        this.skuList = skuList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SkuViewHolder) holder, position);
    }

    public SkuViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
        SkuViewHolder holder = new SkuViewHolder(itemView);
        holder.checkView = itemView.findViewById(R.id.iap_home_item_check_iv);
        holder.priceView = itemView.findViewById(R.id.iap_home_item_price_tv);
        holder.totalView = itemView.findViewById(R.id.iap_home_item_total_tv);
        holder.discountView = itemView.findViewById(R.id.iap_home_item_discount_tv);
        return holder;
    }

    public void bindViewHolder(SkuViewHolder holder, int position) {
        ProHomeSkuEntity proSku = skuList.get(position);
        if (proSku == null) {
            return;
        }
        holder.priceView.setText(proSku.price);
        // These visibility settings come first and are then overridden by the selection block
        // below. For example, a selected row with discount "-20%" and an empty total shows only
        // the discount, while an unselected row hides both.
        if (TextUtils.isEmpty(proSku.total)) {
            holder.totalView.setVisibility(View.GONE);
        } else {
            holder.totalView.setVisibility(View.VISIBLE);
            holder.totalView.setText(proSku.total);
        }
        if (TextUtils.isEmpty(proSku.discount)) {
            holder.discountView.setVisibility(View.GONE);
        } else {
            holder.discountView.setVisibility(View.VISIBLE);
            holder.discountView.setText(proSku.discount);
        }
        // The listener is replaced on every bind so it captures this row's entity.
        holder.itemView.setOnClickListener(v -> onItemClick(proSku, v));
        // skuId must be non-null, since equals is called on it.
        if (proSku.skuId.equals(selectedSkuId)) {
            holder.itemView.setBackgroundResource(R.drawable.iap_shape_pro_sku_item_pressed_bg);
            holder.checkView.setBackgroundResource(R.drawable.iap_icon_pro_home_purchase_item_pressed);
            if (!TextUtils.isEmpty(proSku.discount)) {
                holder.discountView.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(proSku.total)) {
                holder.totalView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.itemView.setBackgroundResource(R.drawable.drawable_color_transparent);
            holder.checkView.setBackgroundResource(R.drawable.iap_icon_pro_home_purchase_item_unpressed);
            holder.discountView.setVisibility(View.GONE);
            holder.totalView.setVisibility(View.GONE);
        }
    }

    void onItemClick(ProHomeSkuEntity skuItem, View view) {
        selectSku(skuItem.skuId);
    }

    @Override
    public int getItemCount() {
        return skuList == null ? 0 : skuList.size();
    }

    /**
     * Notifies even for a repeated tap, and rebinds all rows so the previously selected one loses
     * its highlight.
     */
    void selectSku(String skuId) {
        this.selectedSkuId = skuId;
        if (this.listener != null) {
            this.listener.onSkuSelected(skuId);
        }
        notifyDataSetChanged();
    }

    /**
     * Receives the id of each newly tapped product.
     */
    public interface SkuSelectListener {
        void onSkuSelected(String skuId);
    }

    class SkuViewHolder extends RecyclerView.ViewHolder {
        View checkView;
        TextView priceView;
        TextView totalView;
        TextView discountView;

        SkuViewHolder(View itemView) {
            super(itemView);
        }
    }
}
