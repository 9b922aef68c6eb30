package com.dordeno.vivacut.editor.exportv2;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import d.f.b.r;

/**
 * Close-button handler. It dismisses the dialog the holder references at click time.
 */
final class DialogDismissClickListener implements View.OnClickListener {
    final r.c_2 dialogHolder;

    @Override
    public final void onClick(View it) {
        ((BottomSheetDialog) this.dialogHolder.djj).dismiss();
    }

    DialogDismissClickListener(r.c_2 dialogHolder) {
        this.dialogHolder = dialogHolder;
    }
}
