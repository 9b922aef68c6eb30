/*
 * Click listener that dismisses the bottom sheet held in a shared reference. It reads the
 * reference when clicked, so it closes whichever dialog the holder points to at that moment.
 */
package com.dordeno.vivacut.editor.exportv2;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.jvm.internal.Ref;

final class DialogDismissClickListener implements View.OnClickListener {
    final Ref.ObjectRef dialogHolder;

    @Override
    public final void onClick(View it) {
        ((BottomSheetDialog) this.dialogHolder.element).dismiss();
    }

    DialogDismissClickListener(Ref.ObjectRef dialogHolder) {
        this.dialogHolder = dialogHolder;
    }
}
