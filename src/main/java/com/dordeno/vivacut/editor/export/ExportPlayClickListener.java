/*
 * Click listener that forwards the clicked view to the export fragment's play handler, and keeps
 * no other state.
 */
package com.dordeno.vivacut.editor.export;

import android.view.View;

class ExportPlayClickListener implements View.OnClickListener {
    private final VideoExportFragment fragment;

    public ExportPlayClickListener(VideoExportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onPlayClicked(view);
    }
}
