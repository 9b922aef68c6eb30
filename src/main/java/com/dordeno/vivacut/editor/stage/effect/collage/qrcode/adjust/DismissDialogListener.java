package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.adjust;

import com.afollestad.materialdialogs.f_2;

import d.f.b.l;

/**
 * Stateless, so one instance serves every dialog; it closes the dialog it is called for.
 */
final class DismissDialogListener implements f_2.j {
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    @Override
    public final void a(f_2 dialog, com.afollestad.materialdialogs.b_2 action) {
        l.j(dialog, "dialog");
        dialog.dismiss();
    }
}
