/*
 * Forwards a cancel of the progress dialog to ClipEditStage.onProgressCancelled, which asks the
 * clip controller to cancel the running reverse.
 */
package com.dordeno.vivacut.editor.stage.clipedit;

import android.content.DialogInterface;

class ClipEditCancelListener implements DialogInterface.OnCancelListener {

    private final ClipEditStage clipEditStage;

    public ClipEditCancelListener(ClipEditStage clipEditStage) {
        this.clipEditStage = clipEditStage;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        clipEditStage.onProgressCancelled(dialog);
    }
}
