/*
 * Click handler holding one VipGoods entry and its ProHomeSecondSkuLegallyAdapter. Each click
 * passes that entry and the clicked view to the adapter's onItemClick, so the adapter alone
 * decides what a click does.
 */
package com.dordeno.vivacut.iap.home.adapter;

import android.view.View;

import com.dordeno.mobile.componnent.qviapservice.base.model.VipGoods;

/**
 * OnClickListener for RecyclerView items in {@link ProHomeSecondSkuLegallyAdapter}.
 */
class SecondSkuClickListener implements View.OnClickListener {

    private final ProHomeSecondSkuLegallyAdapter adapter;
    private final VipGoods entity;

    public SecondSkuClickListener(ProHomeSecondSkuLegallyAdapter adapter, VipGoods entity) {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        adapter.onItemClick(entity, v);
    }
}
