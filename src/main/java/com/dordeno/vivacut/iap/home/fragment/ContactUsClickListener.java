/*
 * Routes clicks on its view to the owning fragment's onContactUsClick, keeping a reference to that
 * fragment for as long as the listener lives.
 */
package com.dordeno.vivacut.iap.home.fragment;

import android.view.View;

class ContactUsClickListener implements View.OnClickListener {
    private final BaseProHomeFragment fragment;

    public ContactUsClickListener(BaseProHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onContactUsClick(v);
    }
}
