/*
 * Stateless dialog callback that forwards the dialog and pressed action to the static
 * DraftFragment.dismissDeleteDialog; the shared INSTANCE can serve every delete dialog.
 */
package com.dordeno.vivacut.editor.draft;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class DraftStaticDialogListener implements MaterialDialog.SingleButtonCallback {
    public static final DraftStaticDialogListener INSTANCE = new DraftStaticDialogListener();

    public DraftStaticDialogListener() {
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        DraftFragment.dismissDeleteDialog(dialog, which);
    }

}
