/*
 * Single shared, stateless button handler for MaterialDialog; the share-limit dialog uses it for
 * its negative button.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.subtitle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;

/** Dialog button callback that dismisses the dialog. */
final class DismissDialogCallback implements MaterialDialog.SingleButtonCallback {
    public static final DismissDialogCallback INSTANCE = new DismissDialogCallback();

    @Override
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        materialDialog.dismiss();
    }
}
