/*
 * Click handler holding one ProHomeSkuEntity and its ProHomeSkuAdapter. Each click forwards the
 * entity and the clicked view to the adapter's onItemClick, which handles the click.
 */
package com.dordeno.vivacut.iap.home.adapter;

import android.view.View;

import com.dordeno.vivacut.iap.home.model.ProHomeSkuEntity;

/**
 * OnClickListener for RecyclerView items in {@link ProHomeSkuAdapter}.
 */
class SkuClickListener implements View.OnClickListener {

    private final ProHomeSkuAdapter adapter;
    private final ProHomeSkuEntity entity;

    public SkuClickListener(ProHomeSkuAdapter adapter, ProHomeSkuEntity entity) {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        adapter.onItemClick(entity, v);
    }
}
