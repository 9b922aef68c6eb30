/*
 * Relays SKU selections from ProHomeSkuLegallyAdapter to
 * SecondPageStyleProHomeFragment.onSkuSelected, passing the SKU id string unchanged.
 */
package com.dordeno.vivacut.iap.home.fragment;

import com.dordeno.vivacut.iap.home.adapter.ProHomeSkuLegallyAdapter;

class SecondPageStyleSkuListener implements ProHomeSkuLegallyAdapter.OnSkuSelectedListener {

    private final SecondPageStyleProHomeFragment fragment;

    public SecondPageStyleSkuListener(SecondPageStyleProHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSkuSelected(String sku) {
        // Holds a strong reference to the fragment for as long as the adapter keeps this listener.
        fragment.onSkuSelected(sku);
    }
}
