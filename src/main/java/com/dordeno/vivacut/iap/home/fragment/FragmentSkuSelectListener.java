/*
 * Adapts the SKU adapter's selection callback to the fragment: each selected SKU id goes straight
 * to the fragment's selectSku.
 */
package com.dordeno.vivacut.iap.home.fragment;

import com.dordeno.vivacut.iap.home.adapter.ProHomeSkuLegallyAdapter;

class FragmentSkuSelectListener implements ProHomeSkuLegallyAdapter.OnSkuSelectedListener {
    private final BaseProHomeFragment fragment;

    public FragmentSkuSelectListener(BaseProHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSkuSelected(String skuId) {
        fragment.selectSku(skuId);
    }
}
