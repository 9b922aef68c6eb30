package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.adjust;

import com.afollestad.materialdialogs.f_2;

import d.f.b.l;

/**
 * Stateless, so one shared instance serves every dialog.
 */
final class NoOpDialogListener implements f_2.j {

    public static final NoOpDialogListener INSTANCE = new NoOpDialogListener();

    @Override
    public final void a(f_2 dialog, com.afollestad.materialdialogs.b_2 action) {
        l.j(dialog, "dialog");
    }
}
