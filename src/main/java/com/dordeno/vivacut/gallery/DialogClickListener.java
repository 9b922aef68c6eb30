/*
 * Routes a view click to the static GalleryFragment.dismissDialog, passing the dialog held since
 * construction and the clicked view.
 */
package com.dordeno.vivacut.gallery;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class DialogClickListener implements View.OnClickListener {
    private final MaterialDialog dialog;

    public DialogClickListener(MaterialDialog dlg) {
        dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        GalleryFragment.dismissDialog(dialog, v);
    }
}
