/*
 * Click listener that forwards the clicked view to the export fragment's close handler, and keeps
 * no other state.
 */
package com.dordeno.vivacut.editor.export;

import android.view.View;

class ExportCloseClickListener implements View.OnClickListener {
    private final VideoExportFragment fragment;

    public ExportCloseClickListener(VideoExportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onCloseExportClicked(view);
    }
}
