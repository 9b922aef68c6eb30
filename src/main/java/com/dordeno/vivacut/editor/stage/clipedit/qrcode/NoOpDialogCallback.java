/*
 * Stateless button callback whose click does nothing, leaving the dialog open; the stage reuses
 * its single instance for the limit dialog's positive action.
 */
package com.dordeno.vivacut.editor.stage.clipedit.qrcode;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class NoOpDialogCallback implements MaterialDialog.SingleButtonCallback {
    public final static NoOpDialogCallback instance = new NoOpDialogCallback();

    @Override
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
    }
}
