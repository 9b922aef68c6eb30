/*
 * Forwards a MaterialDialog single-button click, with its dialog and action, to onExitCancel on
 * the GalleryFragment given at construction.
 */
package com.dordeno.vivacut.gallery;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class DialogCallbackForwarder implements MaterialDialog.SingleButtonCallback {
    private final GalleryFragment fragment;

    public DialogCallbackForwarder(GalleryFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction buttonAction) {
        fragment.onExitCancel(dialog, buttonAction);
    }
}
