/*
 * Shows purchasable SKUs as a single-choice list and reports the chosen SKU id to a listener. For
 * each row, bindItem looks up the VipGoods by skuId through ProManager. If VipGoodsManager holds a
 * config at the same row index, SkuTextFormatter supplies the texts; otherwise fixed strings are
 * picked by SKU group. Row clicks reach handleItemClick through LegallySkuClickListener. After
 * construction, setSelectedSkuId is the only method that changes selectedSkuId; it calls the
 * listener and rebinds every row, because the check mark, colors and badges all depend on the
 * selection.
 */
package com.dordeno.vivacut.iap.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.componnent.qviapservice.base.model.VipGoods;
import com.dordeno.mobile.platform.iap.model.VipGoodsConfig;
import com.dordeno.vivacut.iap.ProManager;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.dialog.SkuGroupChecker;
import com.dordeno.vivacut.iap.home.model.ProHomeSkuEntity;
import com.dordeno.vivacut.iap.label.SkuTextFormatter;
import com.dordeno.vivacut.iap.label.VipGoodsManager;
import com.dordeno.vivacut.iap.utils.PriceFormatter;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.ui.util.HoverUtils;

import java.util.List;

public class ProHomeSkuLegallyAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Id of the checked row. It may be null, in which case no row matches and none is drawn as
     * checked.
     */
    private String selectedSkuId;
    /**
     * Rows in display order; the same index also picks the VipGoodsConfig in bindItem. A null list
     * gives an empty adapter.
     */
    private List<ProHomeSkuEntity> skuList;
    /**
     * Told of the selection at construction and on every click. It may be null, and then selection
     * changes are not reported.
     */
    private OnSkuSelectedListener listener;
    private static final int itemLayoutId = R.layout.iap_pro_view_home_sku_legally_item;

    public interface OnSkuSelectedListener {
        void onSkuSelected(String skuId);
    }

    /**
     * Calls the listener with checkedId at once, even when that is null, so the host learns the
     * initial choice without waiting for a click. The call happens inside the constructor.
     */
    public ProHomeSkuLegallyAdapter(Context context, String checkedId,
                                    List<ProHomeSkuEntity> skuList, OnSkuSelectedListener listener) {
        this.context = context;
        this.selectedSkuId = checkedId;
        this.skuList = skuList;
        this.listener = listener;
        if (listener != null) {
            listener.onSkuSelected(checkedId);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false applies the parent's layout params and
        // leaves attaching the row to RecyclerView.
        View view = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        // Each child view is found once here and kept on the holder, so binding a row does no view
        // lookups.
        holder.checkIv = view.findViewById(R.id.iap_home_item_check_iv);
        holder.llItem = view.findViewById(R.id.ll_item);
        holder.priceTv = view.findViewById(R.id.iap_home_item_price_tv);
        holder.totalTv = view.findViewById(R.id.iap_home_item_total_tv);
        holder.topTipTv = view.findViewById(R.id.tv_top_tip);
        holder.displayPriceTv = view.findViewById(R.id.tv_display_price);
        holder.originalPriceTv = view.findViewById(R.id.tv_original_price);
        return holder;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView priceTv;
        TextView totalTv;
        View llItem;
        View checkIv;
        TextView topTipTv;
        TextView displayPriceTv;
        TextView originalPriceTv;

        ItemViewHolder(View itemView) {
            super(itemView);
            HoverUtils.setHoverCursor(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder is the only place holders are made, and it
        // makes each one as an ItemViewHolder.
        bindItem((ItemViewHolder) holder, position);
    }

    public void bindItem(ItemViewHolder holder, final int position) {
        ProHomeSkuEntity skuEntity = skuList.get(position);
        // A null entry, or a SKU for which ProManager has no VipGoods, is skipped before any view
        // is changed.
        if (null == skuEntity) return;
        VipGoods goods = ProManager.getInstance().getSkuInfo(skuEntity.skuId);
        if (goods == null) return;
        // Both price views start hidden, so the default branch, which never sets them, leaves them
        // gone. bindVipConfig shows them again when it has price text.
        holder.displayPriceTv.setVisibility(View.GONE);
        holder.originalPriceTv.setVisibility(View.GONE);

        // Configs are matched by row index, not by skuId. With 3 SKUs and 2 configs, rows 0 and 1
        // use configs 0 and 1, and row 2 falls back to bindDefaultSku.
        List<VipGoodsConfig> configs = VipGoodsManager.Companion.getInstance().getVipGoodsConfigs();
        if (configs != null && !configs.isEmpty()
                && position >= 0 && position < configs.size()) {
            bindVipConfig(holder, goods, configs.get(position));
        } else {
            bindDefaultSku(holder, skuEntity, goods);
        }

        // A fresh listener on each bind ties the click to this row's current entity, because
        // holders are reused for other positions.
        holder.llItem.setOnClickListener(new LegallySkuClickListener(this, skuEntity));

        // skuId must be non-null here, while a null selectedSkuId simply matches nothing. The else
        // branch resets every view the selected branch touches, because a recycled holder may come
        // from the previously selected row.
        if (skuEntity.skuId.equals(selectedSkuId)) {
            holder.checkIv.setBackgroundResource(R.drawable.iap_icon_pro_home_purchase_item_pressed_new);
            holder.totalTv.setTextColor(context.getResources().getColor(R.color.color_A9AEB8));
            holder.priceTv.setTextColor(context.getResources().getColor(R.color.white));
            holder.llItem.setSelected(true);
            holder.originalPriceTv.setTextColor(context.getResources().getColor(R.color.color_A9AEB8));
            holder.displayPriceTv.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.llItem.setSelected(false);
            holder.checkIv.setBackgroundResource(R.drawable.iap_icon_pro_home_purchase_item_unpressed_new);
            holder.totalTv.setTextColor(context.getResources().getColor(R.color.color_70737A));
            holder.priceTv.setTextColor(context.getResources().getColor(R.color.color_70737A));
            holder.originalPriceTv.setTextColor(context.getResources().getColor(R.color.color_4B4D52));
            holder.displayPriceTv.setTextColor(context.getResources().getColor(R.color.color_70737A));
        }
    }

    /**
     * Clicking the row that is already selected still goes through setSelectedSkuId, so the
     * listener is called again and all rows rebind.
     */
    void handleItemClick(ProHomeSkuEntity skuEntity, View view) {
        setSelectedSkuId(skuEntity.skuId);
    }

    /**
     * Fills the row from a remote config through SkuTextFormatter. A null config leaves every view
     * as bindItem left it.
     */
    private void bindVipConfig(ItemViewHolder holder, VipGoods vipGoods, VipGoodsConfig vipGoodsConfig) {
        SkuTextFormatter formatter = new SkuTextFormatter();
        if (vipGoodsConfig != null) {
            String titleText = formatter.getPlanTitle(context, vipGoodsConfig.titleType, vipGoods);
            holder.priceTv.setText(titleText);

            // A failure while building the discount text is swallowed and treated as empty. That
            // hides the total line instead of aborting the bind.
            String discountText = "";
            try {
                discountText = formatter.getDiscountDescription(context, vipGoodsConfig.descriptionType,
                        vipGoods, vipGoodsConfig.discount);
            } catch (Exception ignore) {
            }
            if (!TextUtils.isEmpty(discountText)) {
                holder.totalTv.setText(discountText);
                holder.totalTv.setVisibility(View.VISIBLE);
            } else {
                holder.totalTv.setVisibility(View.GONE);
            }

            String bestValueLabel = formatter.getBadgeText(context, vipGoodsConfig.labelType, vipGoods, vipGoodsConfig.discount);
            // As in bindItem, selectedSkuId may be null here. The badge shows only on the
            // selected row. INVISIBLE keeps its space so the row height does not jump.
            if (!TextUtils.isEmpty(bestValueLabel) && TextUtils.equals(selectedSkuId, vipGoods.getId())) {
                holder.topTipTv.setText(bestValueLabel);
                holder.topTipTv.setVisibility(View.VISIBLE);
            } else {
                holder.topTipTv.setVisibility(View.INVISIBLE);
            }

            // The struck-through original price appears only next to a display price. With a
            // discount of 0 or less it is hidden, and when there is no price text, both price
            // views are hidden.
            String priceText = formatter.getPriceText(context, vipGoodsConfig.displayPriceType, vipGoods);
            if (!TextUtils.isEmpty(priceText)) {
                holder.displayPriceTv.setText(priceText);
                holder.displayPriceTv.setVisibility(View.VISIBLE);
                if (vipGoodsConfig.discount > 0) {
                    String originalPrice = PriceFormatter.formatPrice(vipGoods.getSubscriptionPeriod(), vipGoods.getDiscountTime(), vipGoodsConfig.discount);
                    holder.originalPriceTv.setText(originalPrice);
                    holder.originalPriceTv.setVisibility(View.VISIBLE);
                    holder.originalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    holder.originalPriceTv.setVisibility(View.GONE);
                }
            } else {
                holder.displayPriceTv.setVisibility(View.GONE);
                holder.originalPriceTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fixed-string fallback for rows without a config. The text from goods.getSubscriptionPeriod()
     * is what gets inserted into the buyout and renewal strings. The title uses skuEntity.price
     * when it is set; otherwise it uses a label chosen by SKU group, checked as monthly, yearly,
     * weekly, then one-time, where the first match wins.
     */
    private void bindDefaultSku(ItemViewHolder holder, ProHomeSkuEntity skuEntity, VipGoods goods) {
        String price = goods.getSubscriptionPeriod();
        int colorHighLight = context.getResources().getColor(R.color.color_6b54fe);
        ForegroundColorSpan colorSpanPrice = new ForegroundColorSpan(colorHighLight);
        // GONE, unlike INVISIBLE in bindVipConfig, collapses the tip's space. Only a selected
        // yearly row shows the tip again further down.
        holder.topTipTv.setVisibility(View.GONE);
        if (TextUtils.isEmpty(skuEntity.price)) {
            if (SkuGroupChecker.isMonthlyPro(skuEntity.skuId)) {
                holder.priceTv.setText(context.getResources().getString(R.string.iap_str_pro_home_monthly_pro));
            } else if (SkuGroupChecker.isYearlyPro(skuEntity.skuId)) {
                holder.priceTv.setText(context.getResources().getString(R.string.iap_str_pro_home_yearly_pro));
            } else if (SkuGroupChecker.isWeeklyPro(skuEntity.skuId)) {
                holder.priceTv.setText(context.getResources().getString(R.string.iap_str_pro_home_weekly_pro));
            } else if (SkuGroupChecker.isOneTimePurchase(skuEntity.skuId)) {
                String lifeTimeString = context.getResources().getString(R.string.iap_str_pro_home_buyout) + price;
                holder.priceTv.setText(lifeTimeString);
            }
        } else {
            holder.priceTv.setText(skuEntity.price);
        }
        // The total line is shown by default. It is then hidden for one-time and unmatched SKUs,
        // and for yearly SKUs when IapRouter.isNoneOrganicUser() is true.
        holder.totalTv.setVisibility(View.VISIBLE);
        if (SkuGroupChecker.isMonthlyPro(skuEntity.skuId)) {
            String totalPrice = String.format(context.getResources().getString(R.string.iap_str_pro_home_leagally_monthly_renew), price);
            holder.totalTv.setText(totalPrice);
        } else if (SkuGroupChecker.isYearlyPro(skuEntity.skuId)) {
            /*Unqualified traffic is not displayed*/
            if (IapRouter.isNoneOrganicUser()) {
                holder.totalTv.setVisibility(View.GONE);
            } else {
                String totalPrice = String.format(context.getResources().getString(R.string.iap_str_pro_home_leagally_yearly_renew), price);
                holder.totalTv.setText(totalPrice);
            }

            // The popular label follows the selection, which is one reason setSelectedSkuId
            // rebinds every row. If reading the string fails, the tip stays gone.
            if (skuEntity.skuId.equals(selectedSkuId)) {
                try {
                    String popularLabel = context.getResources().getString(R.string.ve_subscribe_popular);
                    holder.topTipTv.setText(popularLabel);
                    holder.topTipTv.setVisibility(View.VISIBLE);
                } catch (Exception ignore) {
                }
            }

        } else if (SkuGroupChecker.isWeeklyPro(skuEntity.skuId)) {
            String totalPrice = String.format(context.getResources().getString(R.string.iap_str_pro_home_leagally_weekly_renew), price);
            holder.totalTv.setText(totalPrice);
        } else {
            holder.totalTv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return skuList == null ? 0 : skuList.size();
    }

    /**
     * Stores the id, tells the listener, then rebinds. A full notifyDataSetChanged is used because
     * both the newly selected row and the previously selected row change their look.
     */
    void setSelectedSkuId(String skuId) {
        selectedSkuId = skuId;
        if (listener != null) {
            listener.onSkuSelected(skuId);
        }
        notifyDataSetChanged();
    }
}
