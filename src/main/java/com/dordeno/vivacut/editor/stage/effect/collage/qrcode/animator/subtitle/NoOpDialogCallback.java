/*
 * Single shared, stateless MaterialDialog button handler with an empty onClick; the share-limit
 * dialog registers it as its positive-button callback.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.subtitle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;

/** Dialog button callback that does nothing. */
final class NoOpDialogCallback implements MaterialDialog.SingleButtonCallback {
    public static final NoOpDialogCallback INSTANCE = new NoOpDialogCallback();

    @Override
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
    }
}
