/*
 * Stateless button callback that closes whichever dialog it is attached to; the stage reuses its
 * single shared instance as the limit dialog's negative action.
 */
package com.dordeno.vivacut.editor.stage.clipedit.qrcode;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class DismissDialogCallback implements MaterialDialog.SingleButtonCallback {
    public final static DismissDialogCallback instance = new DismissDialogCallback();

    @Override
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        materialDialog.dismiss();
    }
}
