/*
 * Forwards clicks on the view it is attached to into the fragment's onCloseClick, passing the
 * clicked view along.
 */
package com.dordeno.vivacut.iap.home.fragment;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    private final BaseProHomeFragment fragment;

    public CloseClickListener(BaseProHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onCloseClick(v);
    }
}
