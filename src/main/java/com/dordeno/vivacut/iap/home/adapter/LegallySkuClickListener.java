/*
 * Click handler bound to one ProHomeSkuEntity. Each click on its row passes that entity and the
 * clicked view to ProHomeSkuLegallyAdapter.handleItemClick, which makes the entity's SKU the
 * selected one.
 */
package com.dordeno.vivacut.iap.home.adapter;

import android.view.View;

import com.dordeno.vivacut.iap.home.model.ProHomeSkuEntity;

class LegallySkuClickListener implements View.OnClickListener {

    private final ProHomeSkuLegallyAdapter adapter;
    private final ProHomeSkuEntity entity;

    public LegallySkuClickListener(ProHomeSkuLegallyAdapter adapter, ProHomeSkuEntity entity) {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        adapter.handleItemClick(entity, v);
    }
}
