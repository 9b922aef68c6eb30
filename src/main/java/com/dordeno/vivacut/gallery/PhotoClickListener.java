/*
 * Forwards each click on a preview page to onToggleUi of the PagerAdapterImpl given at
 * construction.
 */
package com.dordeno.vivacut.gallery;

import android.view.View;

class PhotoClickListener implements View.OnClickListener {
    private final PhotoActivity.PagerAdapterImpl adapter;

    public PhotoClickListener(PhotoActivity.PagerAdapterImpl a) {
        adapter = a;
    }

    @Override
    public void onClick(View v) {
        adapter.onToggleUi(v);
    }
}
