/*
 * Key listener that closes the bottom sheet held in a shared reference when one particular key is
 * released, consuming only that event.
 */
package com.dordeno.vivacut.editor.exportv2;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.jvm.internal.Ref;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    final Ref.ObjectRef<BottomSheetDialog> dialogHolder;

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent event) {
        // Only the release (action 1, KeyEvent.ACTION_UP) of key code 68 dismisses and returns
        // true; a null event, a key press or any other key returns false, so the dialog handles it
        // as usual.
        if (event != null && event.getAction() == 1 && i == 68) {
            dialogHolder.element.dismiss();
            return true;
        } else {
            return false;
        }
    }

    DialogKeyListener(Ref.ObjectRef<BottomSheetDialog> dialogHolder) {
        this.dialogHolder = dialogHolder;
    }
}
