package com.dordeno.vivacut.editor.draft;

import com.afollestad.materialdialogs.b_2;
import com.afollestad.materialdialogs.f_2;

/**
 * Holds no state, so the shared INSTANCE can serve every rename dialog dismissal.
 */
class DraftConfirmDialogListener implements f_2.j {
    public static final DraftConfirmDialogListener INSTANCE = new DraftConfirmDialogListener();

    public DraftConfirmDialogListener() {
    }

    @Override
    public void a(f_2 dialog, b_2 which) {
        DraftFragment.dismissRenameDialog(dialog, which);
    }

}
