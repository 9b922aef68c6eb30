/*
 * Lists subscription products (VipGoods) as selectable rows for a second Pro home style, keeping
 * one product id as the selection. The constructor stores the initial id and reports it to the
 * listener at once. A tap calls selectSku, which updates the id, notifies the listener and rebinds
 * every row so the check mark and background follow. Monthly rows show a formatted price line.
 * Yearly rows show a free-trial line, worded differently within 24 hours of the first home launch,
 * plus a total line with a bold cancel note that non-organic users do not see.
 */
package com.dordeno.vivacut.iap.home.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.componnent.qviapservice.base.model.VipGoods;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.dialog.SkuGroupChecker;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.editor.IEditorService;

import java.util.List;

public class ProHomeSecondSkuLegallyAdapter extends RecyclerView.Adapter {

    private static final int itemLayoutId = R.layout.iap_pro_view_second_home_sku_legally_item;
    private Context context;
    /**
     * Compared with each row's getId() using equals; an id that matches no row leaves every row
     * unchecked.
     */
    private String selectedSkuId;
    private List<VipGoods> skuList;
    private ProHomeSkuLegallyAdapter.OnSkuSelectedListener listener;

    public ProHomeSecondSkuLegallyAdapter(Context context, String selectedSkuId, List<VipGoods> skuList, ProHomeSkuLegallyAdapter.OnSkuSelectedListener listener) {
        this.context = context;
        this.selectedSkuId = selectedSkuId;
        this.skuList = skuList;
        this.listener = listener;
        if (listener != null) {
            // Reports the initial selection before any tap, so the listener's state matches the
            // highlighted row; this runs even when selectedSkuId is null.
            listener.onSkuSelected(selectedSkuId);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ProHomeSecondSkuLegallyAdapter.LegallyViewHolder) holder, position);
    }

    public ProHomeSecondSkuLegallyAdapter.LegallyViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
        ProHomeSecondSkuLegallyAdapter.LegallyViewHolder holder = new ProHomeSecondSkuLegallyAdapter.LegallyViewHolder(itemView);
        holder.checkView = itemView.findViewById(R.id.iap_home_item_check_iv);
        holder.containerView = itemView.findViewById(R.id.ll_item);
        holder.priceView = itemView.findViewById(R.id.iap_home_item_price_tv);
        holder.totalView = itemView.findViewById(R.id.iap_home_item_total_tv);
        return holder;
    }

    public void bindViewHolder(ProHomeSecondSkuLegallyAdapter.LegallyViewHolder holder, int position) {
        VipGoods vipGoodsWrapper = skuList.get(position);
        if (vipGoodsWrapper == null) {
            return;
        }
        // The value named price comes from getSubscriptionPeriod() and is the format argument for
        // both the monthly and the yearly strings.
        String price = vipGoodsWrapper.getSubscriptionPeriod();
        // Products that are neither monthly nor yearly skip both branches and keep the texts and
        // visibility from the holder's earlier binding.
        if (SkuGroupChecker.isMonthlyPro(vipGoodsWrapper.getId())) {
            String firstTime = String.format(context.getResources().getString(R.string.iap_str_pro_home_monthly_price), price);
            holder.priceView.setText(firstTime);
            holder.totalView.setVisibility(View.GONE);
        } else if (SkuGroupChecker.isYearlyPro(vipGoodsWrapper.getId())) {
            // Concatenating with "" turns the day count into the String passed to the %s-style
            // resource formats.
            String freeDaysStr = "" + vipGoodsWrapper.getFreeTrialDays();
            String strFreeTrial = isHomeFirstDay() ? String.format(context.getResources().getString(R.string.iap_str_pro_home_free_trial_for_new_user), freeDaysStr) :
                    String.format(context.getResources().getString(R.string.iap_str_pro_home_item_free_trial), freeDaysStr);
            holder.priceView.setText(strFreeTrial);
            // Visibility is set in both branches because holders are reused across rows.
            if (isNonOrganicUser()) {
                holder.totalView.setVisibility(View.GONE);
            } else {
                holder.totalView.setVisibility(View.VISIBLE);
            }
            String strNoFreeTrial = String.format(context.getResources().getString(R.string.iap_str_pro_home_yearly_expand), price);
            String secondTime = context.getResources().getString(R.string.iap_str_pro_home_yearly_expand_cancel);
            String tempStr = strNoFreeTrial + secondTime;
            // The cancel text is appended last, so normally startIndex equals strNoFreeTrial's
            // length. For example, a 20-character first part and an 8-character cancel text give a
            // bold span from 20 to 28.
            int startIndex = tempStr.indexOf(secondTime);
            int endIndex = startIndex + secondTime.length();
            SpannableString builder = new SpannableString(tempStr);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);   //bold //font
            // EXCLUSIVE_EXCLUSIVE means text inserted at either edge of the span would not become
            // bold.
            builder.setSpan(styleSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.totalView.setText(builder);
        }
        // The listener is replaced on every bind so it captures the goods now shown in this row.
        holder.itemView.setOnClickListener(v -> onItemClick(vipGoodsWrapper, v));
        // getId() is called on the goods, not on selectedSkuId, so a null selection simply matches
        // nothing.
        if (vipGoodsWrapper.getId().equals(selectedSkuId)) {
            holder.checkView.setBackgroundResource(R.drawable.iap_icon_pro_home_purchase_item_pressed_new);
            holder.containerView.setBackgroundResource(R.drawable.iap_shape_pro_sku_item_pressed_dark_bg);
        } else {
            holder.containerView.setBackgroundResource(R.drawable.drawable_color_transparent);
            holder.checkView.setBackgroundResource(R.drawable.iap_icon_pro_home_purchase_item_unpressed_new);
        }
    }

    void onItemClick(VipGoods skuItem, View view) {
        selectSku(skuItem.getId());
    }

    private boolean isHomeFirstDay() {
        // within 24 hours of the first home launch
        return System.currentTimeMillis() - AppServiceHelper.getHomeFirstLuanchTime() <= 86400000L;
    }

    @Override
    public int getItemCount() {
        return skuList == null ? 0 : skuList.size();
    }

    void selectSku(String skuId) {
        // Notifies the listener even when the same id is tapped again, then rebinds all rows
        // because both the old and new selection must repaint.
        this.selectedSkuId = skuId;
        if (this.listener != null) {
            this.listener.onSkuSelected(skuId);
        }
        notifyDataSetChanged();
    }


    private static boolean isNonOrganicUser() {
        // When no IEditorService component is registered, the user is treated as organic and the
        // yearly total line is shown.
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService != null) {
            return editorService.getIsNoneOrganicUser();
        }
        return false;
    }

    /**
     * Fields are filled by createItemViewHolder, not by the constructor.
     */
    class LegallyViewHolder extends RecyclerView.ViewHolder {
        View checkView;
        View containerView;
        TextView priceView;
        TextView totalView;

        LegallyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
