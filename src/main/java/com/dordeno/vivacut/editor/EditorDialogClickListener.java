package com.dordeno.vivacut.editor;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Dialog button callback that forwards the dialog and the pressed action to the activity's
 * onSaveConfirmed.
 */
class EditorDialogClickListener implements MaterialDialog.SingleButtonCallback {
    private final VideoEditActivity activity;

    public EditorDialogClickListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        activity.onSaveConfirmed(dialog, which);
    }
}
