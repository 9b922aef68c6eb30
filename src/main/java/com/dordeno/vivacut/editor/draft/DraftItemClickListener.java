/*
 * Bridges the rename popup's callback to the fragment by capturing a draft and its list position
 * when created and passing both to deleteItemDelayed on click; the position is not re-read later.
 */
package com.dordeno.vivacut.editor.draft;

import com.dordeno.vivacut.editor.draft.adapter.DraftModel;
import com.dordeno.vivacut.editor.widget.DraftRenamePopup;

class DraftItemClickListener implements DraftRenamePopup.DraftRenameCallback {
    private final DraftModel draftModel;
    private final DraftFragment fragment;
    private final int position;

    public DraftItemClickListener(DraftFragment fragment, DraftModel draftModel, int position) {
        this.fragment = fragment;
        this.draftModel = draftModel;
        this.position = position;
    }

    @Override
    public void onClick() {
        fragment.deleteItemDelayed(draftModel, position);
    }
}
