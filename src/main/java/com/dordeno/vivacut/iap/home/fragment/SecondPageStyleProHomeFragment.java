/*
 * Shows a second Pro home variant: a privilege strip started far into its list, a pro badge with a
 * highlighted percentage line, and a vertical SKU list built from the primary and secondary goods.
 * bindSkuList ignores the base data, reads the goods from ProManager and preselects a free-trial
 * SKU. Selections come back through onSkuSelected, which reports new choices and then lets
 * refreshPurchaseState update currentSkuId, the button text and the arrow. A hand animation
 * presses and releases the purchase container while it plays.
 */
package com.dordeno.vivacut.iap.home.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.componnent.qviapservice.base.model.VipGoods;
import com.dordeno.vivacut.iap.IapServiceHolder;
import com.dordeno.vivacut.iap.ProManager;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.home.ProHomeData;
import com.dordeno.vivacut.iap.home.adapter.ProHomePrivilegeAdapter;
import com.dordeno.vivacut.iap.home.adapter.ProHomeSecondSkuLegallyAdapter;
import com.dordeno.vivacut.iap.home.animator.HandAnimateHelper;
import com.dordeno.vivacut.iap.home.model.ProHomeSkuEntity;
import com.dordeno.vivacut.iap.dialog.SkuGroupChecker;
import com.dordeno.vivacut.iap.track.ProEventReporter;
import com.dordeno.vivacut.router.iap.IapRouter;

import java.util.ArrayList;
import java.util.List;

public class SecondPageStyleProHomeFragment extends BaseProHomeFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.iap_pro_fragment_home_ps_second;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs before super.onViewCreated yet reads rootView, so rootView must already be assigned
        // at this point.
        setupPrivilegeList();
        super.onViewCreated(view, savedInstanceState);
        refreshProState();
    }

    /**
     * Unlike the default variant, this leaves the new-user line's visibility alone and writes its
     * text only when a Context is available. The span starts at the index of the inserted
     * percentage and ends six characters later, covering its full length.
     */
    private void refreshProState() {
        ImageView ivPro = rootView.findViewById(R.id.iv_pro);
        TextView tvNewUserChoose = rootView.findViewById(R.id.tv_new_user_choose);
        boolean isPro = IapRouter.isProUser();
        if (isPro) {
            ivPro.setBackgroundResource(R.drawable.iap_pro_home_ps_vip_icon);
        } else {
            ivPro.setBackgroundResource(R.drawable.iap_pro_home_ps_normol_icon);
        }
        if(getContext() != null) {
            String result = String.format(
                    getContext().getResources().getString(R.string.iap_str_pro_home_choose_free),
                    "93.98%");
            SpannableString span = new SpannableString(result);
            int min = result.indexOf("93.98%");
            int max = result.indexOf("93.98%") + 6;
            span.setSpan(
                    new ForegroundColorSpan(AppHolder.getApplication().getResources().getColor(R.color.main_color)),
                    min, max,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvNewUserChoose.setText(span);
        }

    }

    /**
     * Supplies a HandAnimateHelper as the arrow observer. Its start and end callbacks set and
     * clear the pressed state of the purchase container, so the button looks held down while the
     * animation plays; the isPressed checks skip calls that would not change that state.
     */
    @Override
    protected LifecycleObserver createArrowObserver(View rootView) {
        return new HandAnimateHelper(rootView, new HandAnimateHelper.AnimateCallback() {
            @Override
            public void onEnd() {
                View root = SecondPageStyleProHomeFragment.this.rootView.findViewById(R.id.ll_iap_home_purchase_tv);
                if (null != root && root.isPressed()) {
                    root.setPressed(false);
                }
            }

            @Override
            public void onStart() {
                View root = SecondPageStyleProHomeFragment.this.rootView.findViewById(R.id.ll_iap_home_purchase_tv);
                if (null != root && !root.isPressed()) {
                    root.setPressed(true);
                }
            }
        });
    }

    @Override
    protected void bindSkuList(List<ProHomeSkuEntity> data) {
        List<VipGoods> showItems = new ArrayList<>();
        VipGoods monthGoods = ProManager.getInstance().getSkuInfo(ProHomeData.getSecondarySkuId());
        VipGoods yearGoods = ProManager.getInstance().getSkuInfo(ProHomeData.getPrimarySkuId());
        if (null != yearGoods) {
            showItems.add(yearGoods);
        }
        if (null != monthGoods) {
            showItems.add(monthGoods);
        }

        if (showItems.isEmpty()) {
            updatePayChannelVisibility(false);
            return;
        }
        // The ids of the goods actually shown are recorded under the "pro_home" key before the
        // list is displayed.
        String[] param = new String[showItems.size()];
        for (int i = 0; i < showItems.size(); i++) {
            param[i] = showItems.get(i).getId();
        }
        IapServiceHolder.getService().recordTemplateIds("pro_home", param);
        updatePayChannelVisibility(true);

        RecyclerView skuRv = rootView.findViewById(R.id.iap_home_sku_rv);
        skuRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The preselected SKU is the first shown goods that has a free trial, otherwise the
        // secondary id. Example: a primary with a trial picks the primary; if only the secondary
        // has one, it picks the secondary; with no trials it falls back to the secondary id even
        // when that goods was not found.
        String firstSkuId = ProHomeData.getSecondarySkuId();
        for (VipGoods goods : showItems) {
            if (!goods.hasFreeTrial()) {
                continue;
            }
            firstSkuId = goods.getId();
            break;
        }

        ProHomeSecondSkuLegallyAdapter skuAdapter = new ProHomeSecondSkuLegallyAdapter(
                getActivity(),
                firstSkuId,
                showItems,
                new
                        SecondPageStyleSkuListener(this));
        skuRv.setAdapter(skuAdapter);
    }

    /**
     * The report must run before refreshPurchaseState, because that call overwrites currentSkuId.
     * Reselecting the current SKU or passing an empty id refreshes the button without a report.
     */
    final void onSkuSelected(String skuId) {
        if (!TextUtils.isEmpty(skuId) && !skuId.equals(currentSkuId)) {
            ProEventReporter.reportButtonClick(skuId);
        }
        refreshPurchaseState(skuId);
    }

    private void setupPrivilegeList() {
        RecyclerView poll = rootView.findViewById(R.id.iap_home_privilege_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getActivity(),
                RecyclerView.HORIZONTAL,
                false);
        poll.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(
                    @NonNull Rect outRect,
                    @NonNull View view,
                    @NonNull RecyclerView parent,
                    @NonNull RecyclerView.State state) {
                int position = parent.getChildLayoutPosition(view);
                int left = position == 0 ? DimenUtils.dpToPx(8.0f) : DimenUtils.dpToPx(4.0f);
                int right =
                        (parent.getAdapter() != null
                                && position == parent.getAdapter().getItemCount() - 1) ? DimenUtils.dpToPx(8.0f) : DimenUtils.dpToPx(4.0f);
                outRect.set(left, 0, right, 0);
            }
        });
        poll.setLayoutManager(layoutManager);
        // Privilege items are styled according to isEnableSubscriptionLegally, whereas the default
        // variant always passes true.
        ProHomePrivilegeAdapter privilegeAdapter =
                new ProHomePrivilegeAdapter(getActivity(), isEnableSubscriptionLegally());
        privilegeAdapter.setData(ProHomeData.getPrivileges());
        poll.setAdapter(privilegeAdapter);
        // Start far away from the first item
        poll.scrollToPosition(1073741824);
    }

    /**
     * currentSkuId is stored before the goods lookup, so a selection is remembered even when
     * ProManager has no info for it; in that case the button is left as it was.
     */
    @Override
    protected void refreshPurchaseState(String skuId) {
        currentSkuId = skuId;
        VipGoods skuInfo = ProManager.getInstance().getSkuInfo(skuId);
        if (null == skuInfo) {
            return;
        }
        TextView tvPurchase = rootView.findViewById(R.id.iap_home_purchase_tv);
        boolean isSkuPurchased = ProManager.getInstance().isSkuPurchased(skuId);

        View ivAnimArrow = rootView.findViewById(R.id.iv_anim_arrow);
        TextView tvSubTitle = rootView.findViewById(R.id.iap_home_purchase_tv_sub);
        View llIapHomePurchaseTv = rootView.findViewById(R.id.ll_iap_home_purchase_tv);
        // An owned SKU disables the purchase container and shows the purchased label. Otherwise
        // the label reads try-now only for a yearly SKU with a free trial, and continue in every
        // other case. The subtitle is hidden in both branches, and only the arrow's visibility
        // differs.
        if (isSkuPurchased) {
            llIapHomePurchaseTv.setEnabled(false);
            tvPurchase.setText(R.string.iap_str_pro_home_item_purchased);

            tvSubTitle.setVisibility(View.GONE);
            ivAnimArrow.setVisibility(View.GONE);
        } else {
            if (SkuGroupChecker.isYearlyPro(skuId) && skuInfo.hasFreeTrial()) {
                tvPurchase.setText(R.string.iap_str_pro_home_try_now);
            } else {
                tvPurchase.setText(R.string.iap_str_pro_home_item_continue);
            }

            llIapHomePurchaseTv.setEnabled(true);
            tvSubTitle.setVisibility(View.GONE);
            ivAnimArrow.setVisibility(View.VISIBLE);
        }
    }
}
