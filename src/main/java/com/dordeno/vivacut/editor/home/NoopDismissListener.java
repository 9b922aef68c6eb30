/*
 * Negative-button callback for the delete dialog; it closes the dialog through
 * HomeDraftFragment.dismissDialog and changes nothing else.
 */
package com.dordeno.vivacut.editor.home;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class NoopDismissListener implements MaterialDialog.SingleButtonCallback {
    public static final NoopDismissListener INSTANCE = new NoopDismissListener();

    public NoopDismissListener() {
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction action) {
        HomeDraftFragment.dismissDialog(dialog, action);
    }
}
