/*
 * Builds the default Pro home screen: a horizontal auto-polling privilege strip, a pro or non-pro
 * badge, a highlighted percentage line, a purchase button whose text comes from the selected goods
 * and its matching VipGoodsConfig, and content margins that follow the screen width. onViewCreated
 * sets up the strip, runs the base setup, then fills the badge and line and subscribes to
 * configuration changes. Configuration updates recompute the margins, and pro-state changes
 * refresh both button texts and the badge for the SKU currently selected in the base class.
 */
package com.dordeno.vivacut.iap.home.fragment;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.componnent.qviapservice.base.model.VipGoods;
import com.dordeno.mobile.platform.iap.model.VipGoodsConfig;
import com.dordeno.vivacut.iap.ProManager;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.home.ProHomeData;
import com.dordeno.vivacut.iap.home.adapter.ProHomePrivilegeAdapter;
import com.dordeno.vivacut.iap.home.view.AutoPollRecyclerView;
import com.dordeno.vivacut.iap.label.SkuTextFormatter;
import com.dordeno.vivacut.iap.label.VipGoodsManager;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.ui.configuration.ConfigurationViewModel;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.vivacut.ui.util.ViewModelUtils;

import java.util.List;

public class DefaultProHomeFragment extends BaseProHomeFragment {
    /**
     * Cached by refreshProState; while it is still null, showDiscountText and updateSubButton
     * return without doing anything.
     */
    private TextView newUserChooseView;

    @Override
    protected int getLayoutId() {
        return R.layout.iap_pro_fragment_home_legally;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs before super.onViewCreated yet reads rootView, so rootView must already be assigned
        // when this method is entered.
        setupPrivilegeList();
        super.onViewCreated(view, savedInstanceState);
        // Must come after the base setup; it caches newUserChooseView, which the sub-button text
        // depends on.
        refreshProState();
        observeConfiguration();
    }

    /**
     * When no ConfigurationViewModel is found, margins are computed only once, from
     * refreshProState. The observation is bound to the view lifecycle owner, so LiveData stops
     * delivering once the view is destroyed.
     */
    private void observeConfiguration() {
        ConfigurationViewModel configurationViewModel =
                ViewModelUtils.getFragmentViewModel(this, ConfigurationViewModel.class);
        if (null != configurationViewModel) {
            configurationViewModel.getConfigurationData()
                    .observe(getViewLifecycleOwner(), new DefaultProHomeConfigObserver(this));
        }
    }

    /**
     * The configuration value itself is not read; margins are recomputed from the current screen
     * width on each update.
     */
    final void onConfigurationDataChanged(Configuration configuration) {
        adjustLayoutMargins();
    }

    private void refreshProState() {
        ImageView ivPro = rootView.findViewById(R.id.iv_pro);
        newUserChooseView = rootView.findViewById(R.id.tv_new_user_choose);
        boolean isPro = IapRouter.isProUser();
        if (isPro) {
            ivPro.setBackgroundResource(R.drawable.iap_pro_home_ps_vip_icon);
            newUserChooseView.setVisibility(View.INVISIBLE);
        } else {
            ivPro.setBackgroundResource(R.drawable.iap_pro_home_ps_normol_icon);
            newUserChooseView.setVisibility(View.VISIBLE);
        }
        showDiscountText();
        adjustLayoutMargins();
    }

    /**
     * Inserts the fixed percentage into the localized format string and colors only that
     * substring. end is start plus six, the length of the percentage text, so for a result such as
     * "Save 94.78% now" the span covers indexes 5 to 11. Math.max keeps start from dropping below
     * 0 when indexOf returns -1.
     */
    private void showDiscountText() {
        if (null == newUserChooseView) {
            return;
        }
        String format = String.format(
                AppHolder.getApplication().getString(R.string.iap_str_pro_home_choose_free),
                "94.78%");
        SpannableString span = new SpannableString(format);
        int start = format.indexOf("94.78%");
        int end = format.indexOf("94.78%") + 6;
        start = Math.max(start, 0);
        span.setSpan(
                new ForegroundColorSpan(AppHolder.getApplication().getResources().getColor(R.color.color_e0ae84)),
                start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        newUserChooseView.setText(span);
        newUserChooseView.setVisibility(View.VISIBLE);
    }

    private void setupPrivilegeList() {
        AutoPollRecyclerView poll = rootView.findViewById(R.id.iap_home_privilege_rv);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        // Gives the first item 8dp on the left and the last item 8dp on the right, with 4dp on
        // every other side, so neighbours are 4 + 4 = 8dp apart, matching the outer edges. With
        // three items: item 0 gets (8, 4), item 1 gets (4, 4), item 2 gets (4, 8). The last-item
        // check is skipped while no adapter is attached.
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
                        (null != parent.getAdapter()
                                && position == parent.getAdapter().getItemCount() - 1)
                                ? DimenUtils.dpToPx(8.0f)
                                : DimenUtils.dpToPx(4.0f);
                outRect.set(left, 0, right, 0);
            }
        });
        poll.setLayoutManager(layoutManager);
        ProHomePrivilegeAdapter adapter = new ProHomePrivilegeAdapter(getActivity(), true);
        adapter.setData(ProHomeData.getPrivileges());
        poll.setAdapter(adapter);
        poll.setAutoPollingEnable(true);
    }

    /**
     * Rewrites the main purchase label through SkuTextFormatter using the config's button text
     * type. The current text is left untouched when the activity, SKU id, view, goods info or
     * matching config is missing.
     */
    private void updatePurchaseButton(String skuId) {
        TextView purchaseTv = rootView.findViewById(R.id.iap_home_purchase_tv);
        if (null == getActivity() || null == skuId || null == rootView || null == purchaseTv) {
            return;
        }

        VipGoods goods = ProManager.getInstance().getSkuInfo(skuId);
        VipGoodsConfig config = findVipGoodsConfig(skuId);
        if (null == goods || null == config) {
            return;
        }

        purchaseTv.setText(new SkuTextFormatter().getActionText(getActivity(), config.btnTextType, goods));
    }

    /**
     * Sets the line under the purchase button. Sub-button type 2 restores the highlighted
     * percentage line; any other type asks the formatter for a notice, and a null notice keeps the
     * previous text.
     */
    private void updateSubButton(String skuId) {
        if (null == getActivity() || null == skuId || null == rootView || null == newUserChooseView) {
            return;
        }

        VipGoods goods = ProManager.getInstance().getSkuInfo(skuId);
        VipGoodsConfig config = findVipGoodsConfig(skuId);
        if (null == goods || null == config) {
            return;
        }

        if (config.subBtnText == 2) {
            showDiscountText();
            return;
        }

        String tip = new SkuTextFormatter().getNoticeText(getActivity(), config.subBtnText, goods);
        if (null != tip) {
            newUserChooseView.setText(tip);
            newUserChooseView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Linear search of the VipGoodsManager configs by goodsId; if ids repeat, the first match
     * wins. Returns null when the list is null, skuId is null or nothing matches, and callers
     * treat null as a reason to skip the update.
     */
    private VipGoodsConfig findVipGoodsConfig(String skuId) {
        List<VipGoodsConfig> configs = VipGoodsManager.Companion.getInstance().getVipGoodsConfigs();
        if (null == configs) {
            return null;
        }
        if (null == skuId) {
            return null;
        }
        for (VipGoodsConfig config : configs) {
            if (skuId.equals(config.goodsId)) {
                return config;
            }
        }
        return null;
    }

    /**
     * Refreshes both button texts for currentSkuId first, then switches the badge and the new-user
     * line's visibility to match isPro.
     */
    @Override
    protected void onProStateChanged(boolean isPro) {
        updatePurchaseButton(currentSkuId);
        updateSubButton(currentSkuId);
        TextView tvNewUserChoose = rootView.findViewById(R.id.tv_new_user_choose);
        RecyclerView skuRv = rootView.findViewById(R.id.iap_home_sku_rv);
        ImageView ivPro = rootView.findViewById(R.id.iv_pro);

        if (isPro) {
            if (null != tvNewUserChoose) {
                tvNewUserChoose.setVisibility(View.INVISIBLE);
            }
            ivPro.setBackgroundResource(R.drawable.iap_pro_home_ps_vip_icon);
        } else {
            if (null != tvNewUserChoose) {
                tvNewUserChoose.setVisibility(View.VISIBLE);
            }
            ivPro.setBackgroundResource(R.drawable.iap_pro_home_ps_normol_icon);
        }
    }

    /**
     * On wide screens, centers the content in a 480dp column by splitting the leftover width
     * evenly between start and end margins. Narrower screens get fixed 16dp margins, 32dp for the
     * purchase button and none for the privilege strip. The casts require each view's parent in
     * the layout to be the matching RelativeLayout or LinearLayout.
     */
    private void adjustLayoutMargins() {
        ImageView ivPro = rootView.findViewById(R.id.iv_pro);
        RecyclerView rvSku = rootView.findViewById(R.id.iap_home_sku_rv);
        RecyclerView rvPrivilege = rootView.findViewById(R.id.iap_home_privilege_rv);
        FrameLayout subscribeIntro = rootView.findViewById(R.id.subscribe_intro);
        FrameLayout llIapHomePurchaseTv = rootView.findViewById(R.id.ll_iap_home_purchase_tv);

        RelativeLayout.LayoutParams proParams = (RelativeLayout.LayoutParams) ivPro.getLayoutParams();
        RelativeLayout.LayoutParams skuParams = (RelativeLayout.LayoutParams) rvSku.getLayoutParams();
        LinearLayout.LayoutParams privilegeParams =
                (LinearLayout.LayoutParams) rvPrivilege.getLayoutParams();
        LinearLayout.LayoutParams introParams =
                (LinearLayout.LayoutParams) subscribeIntro.getLayoutParams();
        LinearLayout.LayoutParams purchaseParams =
                (LinearLayout.LayoutParams) llIapHomePurchaseTv.getLayoutParams();

        if (ScreenUtils.isWideScreen(getContext())) {
            // Example: a 1200px-wide screen at density 2 makes 480dp equal 960px, which leaves
            // 240px, so each side gets 120px; the half is truncated to an int.
            float totalPadding = ScreenUtils.getScreenWidth(getContext()) - DimenUtils.dpToPxFloat(480.0f);
            int horizontalMargin = (int) (totalPadding / 2.0f);
            proParams.setMarginStart(horizontalMargin);
            skuParams.setMarginStart(horizontalMargin);
            skuParams.setMarginEnd(horizontalMargin);
            privilegeParams.setMarginStart(horizontalMargin);
            privilegeParams.setMarginEnd(horizontalMargin);
            introParams.setMarginStart(horizontalMargin);
            introParams.setMarginEnd(horizontalMargin);
            purchaseParams.setMarginStart(horizontalMargin);
            purchaseParams.setMarginEnd(horizontalMargin);
        } else {
            proParams.setMarginStart((int) DimenUtils.dpToPxFloat(16.0f));
            skuParams.setMarginStart((int) DimenUtils.dpToPxFloat(16.0f));
            skuParams.setMarginEnd((int) DimenUtils.dpToPxFloat(16.0f));
            privilegeParams.setMarginStart(0);
            privilegeParams.setMarginEnd(0);
            introParams.setMarginStart((int) DimenUtils.dpToPxFloat(16.0f));
            introParams.setMarginEnd((int) DimenUtils.dpToPxFloat(16.0f));
            purchaseParams.setMarginStart((int) DimenUtils.dpToPxFloat(32.0f));
            purchaseParams.setMarginEnd((int) DimenUtils.dpToPxFloat(32.0f));
        }

        // Reassigning the changed params makes each view request a new layout, so the new margins
        // take effect.
        ivPro.setLayoutParams(proParams);
        rvSku.setLayoutParams(skuParams);
        rvPrivilege.setLayoutParams(privilegeParams);
        subscribeIntro.setLayoutParams(introParams);
        llIapHomePurchaseTv.setLayoutParams(purchaseParams);
    }
}
