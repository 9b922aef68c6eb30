/*
 * Dialog button callback that does nothing on click; the shared instance is set as the
 * positive-button handler of the share limit dialog.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.plugin;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class NoOpDialogListener implements MaterialDialog.SingleButtonCallback {
    public static final NoOpDialogListener NO_OP_INSTANCE = new NoOpDialogListener();

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
    }
}
