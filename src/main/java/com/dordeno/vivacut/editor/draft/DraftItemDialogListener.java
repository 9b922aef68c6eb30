/*
 * Dialog button callback that holds a draft and its list position and, on click, hands them with
 * the dialog and pressed action to the fragment's onDeleteConfirmed. Which button was pressed is
 * not examined here; that choice is left to the fragment.
 */
package com.dordeno.vivacut.editor.draft;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;

class DraftItemDialogListener implements MaterialDialog.SingleButtonCallback {
    private final DraftModel draftModel;
    private final DraftFragment fragment;
    private final int position;

    public DraftItemDialogListener(DraftFragment fragment, DraftModel draftModel, int position) {
        this.fragment = fragment;
        this.draftModel = draftModel;
        this.position = position;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        fragment.onDeleteConfirmed(draftModel, position, dialog, which);
    }
}
