/*
 * Forwards a dialog button click, with the dialog and the pressed action unchanged, to the static
 * DraftFragment.dismissRenameDialog; the shared INSTANCE holds no state, so one object can serve
 * every such dialog.
 */
package com.dordeno.vivacut.editor.draft;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class DraftConfirmDialogListener implements MaterialDialog.SingleButtonCallback {
    public static final DraftConfirmDialogListener INSTANCE = new DraftConfirmDialogListener();

    public DraftConfirmDialogListener() {
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        DraftFragment.dismissRenameDialog(dialog, which);
    }

}
