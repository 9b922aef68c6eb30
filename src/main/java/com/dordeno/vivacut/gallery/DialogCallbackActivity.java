/*
 * Adapts a MaterialDialog single-button callback to the static GalleryFragment.onExitConfirm,
 * passing the activity captured at construction together with the dialog and the pressed action.
 */
package com.dordeno.vivacut.gallery;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class DialogCallbackActivity implements MaterialDialog.SingleButtonCallback {
    private final Activity activity;

    public DialogCallbackActivity(Activity act) {
        activity = act;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction buttonAction) {
        GalleryFragment.onExitConfirm(activity, dialog, buttonAction);
    }
}
