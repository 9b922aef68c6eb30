/*
 * When the popup window closes, calls hideGrayView on the fragment supplied at construction.
 */
package com.dordeno.vivacut.editor.draft;

import android.widget.PopupWindow;

class DraftDismissListener implements PopupWindow.OnDismissListener {
    private final DraftFragment fragment;

    public DraftDismissListener(DraftFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        fragment.hideGrayView();
    }
}
