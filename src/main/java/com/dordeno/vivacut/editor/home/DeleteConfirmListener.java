/*
 * Positive-button callback for the draft delete dialog: it keeps the fragment and the draft chosen
 * when the dialog was built, and hands both to the fragment once the user confirms.
 */
package com.dordeno.vivacut.editor.home;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;

class DeleteConfirmListener implements MaterialDialog.SingleButtonCallback {
    private final HomeDraftFragment fragment;
    private final DraftModel draftModel;
    public DeleteConfirmListener(HomeDraftFragment fragment, DraftModel draftModel) {
        this.fragment = fragment;
        this.draftModel = draftModel;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction action) {
        fragment.onDeleteConfirmed(draftModel, dialog, action);
    }
}
