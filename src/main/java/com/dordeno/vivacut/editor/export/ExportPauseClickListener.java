/*
 * Click listener that forwards the clicked view to the export fragment's pause handler, and keeps
 * no other state.
 */
package com.dordeno.vivacut.editor.export;

import android.view.View;

class ExportPauseClickListener implements View.OnClickListener {
    private final VideoExportFragment fragment;

    public ExportPauseClickListener(VideoExportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onPauseClicked(view);
    }
}
