/*
 * Material dialog button callback that passes the dialog and the pressed action to the export
 * fragment's cancel-dismissed handler, and keeps no state besides the fragment.
 */
package com.dordeno.vivacut.editor.export;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class ExportCancelDismissListener implements MaterialDialog.SingleButtonCallback {
    private final VideoExportFragment fragment;

    public ExportCancelDismissListener(VideoExportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        fragment.onCancelDismissed(dialog, which);
    }
}
