/*
 * Forwards clicks on its view to the owning fragment's onRestoreClick, passing the clicked view.
 */
package com.dordeno.vivacut.iap.home.fragment;

import android.view.View;

class RestoreClickListener implements View.OnClickListener {
    private final BaseProHomeFragment fragment;

    public RestoreClickListener(BaseProHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onRestoreClick(v);
    }
}
