/*
 * Click listener that forwards the clicked view to the export fragment's retry handler, and keeps
 * no other state.
 */
package com.dordeno.vivacut.editor.export;

import android.view.View;

class ExportRetryClickListener implements View.OnClickListener {
    private final VideoExportFragment fragment;

    public ExportRetryClickListener(VideoExportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onRetryClicked(view);
    }
}
