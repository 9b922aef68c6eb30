/*
 * Forwards clicks on its view to the owning fragment's onPurchaseClick, passing the clicked view.
 */
package com.dordeno.vivacut.iap.home.fragment;

import android.view.View;

class PurchaseClickListener implements View.OnClickListener {
    private final BaseProHomeFragment fragment;

    public PurchaseClickListener(BaseProHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onPurchaseClick(v);
    }
}
