package com.dordeno.vivacut.editor.draft;

import com.afollestad.materialdialogs.b_2;
import com.afollestad.materialdialogs.f_2;

/**
 * Holds no state, so the shared INSTANCE can dismiss any delete dialog.
 */
class DraftStaticDialogListener implements f_2.j {
    public static final DraftStaticDialogListener INSTANCE = new DraftStaticDialogListener();

    public DraftStaticDialogListener() {
    }

    @Override
    public void a(f_2 dialog, b_2 which) {
        DraftFragment.dismissDeleteDialog(dialog, which);
    }

}
