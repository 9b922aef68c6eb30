/*
 * Shared stateless button callback that closes the dialog it belongs to. The Kotlin parameter
 * check throws if it is given a null dialog.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.adjust;

import com.afollestad.materialdialogs.MaterialDialog;

import kotlin.jvm.internal.Intrinsics;

final class DismissDialogListener implements MaterialDialog.SingleButtonCallback {
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    @Override
    public final void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction action) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
    }
}
