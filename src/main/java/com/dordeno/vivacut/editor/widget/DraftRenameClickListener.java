/*
 * Set on the rename popup's content view. Every click on it is passed to
 * DraftRenamePopup.onContentClick.
 */
package com.dordeno.vivacut.editor.widget;

import android.view.View;

class DraftRenameClickListener implements View.OnClickListener {

    private final DraftRenamePopup popup;

    public DraftRenameClickListener(DraftRenamePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        popup.onContentClick(view);
    }
}
