/*
 * Shared stateless button callback that only checks its dialog for null and otherwise leaves the
 * dialog open and unchanged.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.adjust;

import com.afollestad.materialdialogs.MaterialDialog;

import kotlin.jvm.internal.Intrinsics;

final class NoOpDialogListener implements MaterialDialog.SingleButtonCallback {

    public static final NoOpDialogListener INSTANCE = new NoOpDialogListener();

    @Override
    public final void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction action) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
    }
}
