/*
 * Dialog button callback that holds a draft and its list position and, on click, hands them with
 * the dialog and pressed action to the fragment's onRenameConfirmed. The pressed action is not
 * examined here; the fragment decides what it means.
 */
package com.dordeno.vivacut.editor.draft;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;

class DraftOptionDialogListener implements MaterialDialog.SingleButtonCallback {
    private final DraftModel draftModel;
    private final DraftFragment fragment;
    private final int position;

    public DraftOptionDialogListener(DraftFragment fragment, DraftModel draftModel, int position) {
        this.fragment = fragment;
        this.draftModel = draftModel;
        this.position = position;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        fragment.onRenameConfirmed(draftModel, position, dialog, which);
    }
}
