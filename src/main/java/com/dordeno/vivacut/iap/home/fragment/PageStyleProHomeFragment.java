/*
 * Shows the page-style Pro home: a vertical list of content sections whose scrolling drives a
 * ScrollAnimationController, with the close icon, root background and bottom shadow restyled after
 * the base setup. If the bound SKU list contains any SKU that is already purchased, a flag set in
 * bindSkuList makes refreshPurchaseState show a disabled, purchased state in place of the base
 * behavior.
 */
package com.dordeno.vivacut.iap.home.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.iap.ProManager;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.home.ProHomeData;
import com.dordeno.vivacut.iap.home.adapter.ProHomePageStyleListAdapter;
import com.dordeno.vivacut.iap.home.animator.ScrollAnimationController;
import com.dordeno.vivacut.iap.home.model.ProHomeSkuEntity;

import java.util.List;

public class PageStyleProHomeFragment extends BaseProHomeFragment {
    /**
     * Becomes true once bindSkuList has seen a purchased SKU; refreshPurchaseState reads it to
     * choose between the purchased layout and the base one.
     */
    protected boolean hasPurchasedSku;

    public PageStyleProHomeFragment() {
        hasPurchasedSku = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.iap_pro_fragment_home_ps;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Unlike the other variants, the base setup runs before this class configures its own
        // views.
        super.onViewCreated(view, savedInstanceState);
        setupPageList();
        setupCloseAndBackground();
    }

    private void setupPageList() {
        RecyclerView uiContList = rootView.findViewById(R.id.iap_home_list_content);
        uiContList.setLayoutManager(new LinearLayoutManager(getActivity()));
        ProHomePageStyleListAdapter homePageStyleListAdapter = new ProHomePageStyleListAdapter(getActivity());
        uiContList.setAdapter(homePageStyleListAdapter);

        ScrollAnimationController scrollAnimationController = new ScrollAnimationController(rootView);
        // Forwards scroll state changes and the vertical delta dy of each scroll step to the
        // controller; horizontal movement is not passed on.
        uiContList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollAnimationController.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollAnimationController.onScroll(dy);
            }
        });

        homePageStyleListAdapter.setData(ProHomeData.getProHomeSections(getActivity()));
    }


    /**
     * Returns true as soon as ProManager reports one non-null entry's skuId as purchased; null or
     * empty lists and null entries count as nothing purchased.
     */
    private boolean hasPurchasedItem(List<ProHomeSkuEntity> data) {
        if (null != data && !data.isEmpty()) {
            for (ProHomeSkuEntity entity : data) {
                if (null != entity) {
                    if (ProManager.getInstance().isSkuPurchased(entity.skuId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void bindSkuList(List<ProHomeSkuEntity> data) {
        // Computed before the base binding, so the flag already reflects this list whenever
        // refreshPurchaseState runs after it.
        hasPurchasedSku = hasPurchasedItem(data);
        super.bindSkuList(data);
    }

    @Override
    protected void refreshPurchaseState(String skuId) {
        // The skuId argument is not consulted here: owning any listed SKU puts the whole screen in
        // the purchased state. The scroll hint, arrow and subtitle are removed from layout, while
        // the restore view turns INVISIBLE so it keeps its space and is disabled so it cannot be
        // clicked.
        if (hasPurchasedSku) {
            rootView.findViewById(R.id.iap_home_scroll).setVisibility(View.GONE);
            rootView.findViewById(R.id.iv_anim_arrow).setVisibility(View.GONE);
            rootView.findViewById(R.id.iap_home_purchase_tv_sub).setVisibility(View.GONE);
            View restoreView = rootView.findViewById(R.id.iap_home_restore_tv);
            restoreView.setVisibility(View.INVISIBLE);
            restoreView.setEnabled(false);

            TextView tvPurchase = rootView.findViewById(R.id.iap_home_purchase_tv);
            View llIapHomePurchaseTv = rootView.findViewById(R.id.ll_iap_home_purchase_tv);
            llIapHomePurchaseTv.setEnabled(false);
            tvPurchase.setText(R.string.iap_str_pro_home_item_purchased);
        } else {
            super.refreshPurchaseState(skuId);
        }
    }

    /**
     * Tints the close icon white and replaces the root background color and bottom shadow drawable
     * with this variant's resources.
     */
    private void setupCloseAndBackground() {
        ImageView closeView = rootView.findViewById(R.id.iap_home_close_iv);
        View llRoot = rootView.findViewById(R.id.ll_root);
        View bottomShadow = rootView.findViewById(R.id.bottom_shadow);
        closeView.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
        llRoot.setBackgroundColor(getResources().getColor(R.color.color_101010));
        bottomShadow.setBackgroundResource(R.drawable.shape_pro_home_renew_intro_dark_shadow);
    }
}
