/*
 * Runnable that, when run, calls the fragment's deleteItem with the draft and position captured at
 * construction; the position is not refreshed if the list changes before it runs.
 */
package com.dordeno.vivacut.editor.draft;

import com.dordeno.vivacut.editor.draft.adapter.DraftModel;

class DraftItemRunnable implements Runnable {
    private final DraftModel draftModel;
    private final DraftFragment fragment;
    private final int position;

    public DraftItemRunnable(DraftFragment fragment, DraftModel draftModel, int position) {
        this.fragment = fragment;
        this.draftModel = draftModel;
        this.position = position;
    }

    @Override
    public void run() {
        fragment.deleteItem(draftModel, position);
    }
}
