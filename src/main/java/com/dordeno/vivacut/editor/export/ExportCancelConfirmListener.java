/*
 * Material dialog button callback that passes the dialog and the pressed action to the export
 * fragment's cancel-confirmed handler, and keeps no state besides the fragment.
 */
package com.dordeno.vivacut.editor.export;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class ExportCancelConfirmListener implements MaterialDialog.SingleButtonCallback {
    private final VideoExportFragment fragment;

    public ExportCancelConfirmListener(VideoExportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        fragment.onCancelConfirmed(dialog, which);
    }
}
