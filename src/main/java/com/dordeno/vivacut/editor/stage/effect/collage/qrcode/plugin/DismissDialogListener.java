/*
 * Dialog button callback that closes the dialog whose button was pressed; the shared instance is
 * the negative-button handler of the share limit dialog.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.plugin;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class DismissDialogListener implements MaterialDialog.SingleButtonCallback {
    public static final DismissDialogListener DISMISS_INSTANCE = new DismissDialogListener();

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }
}
