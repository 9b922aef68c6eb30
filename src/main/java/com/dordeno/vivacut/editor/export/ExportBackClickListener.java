/*
 * Click listener that forwards the clicked view to the export fragment's back handler, and keeps
 * no other state.
 */
package com.dordeno.vivacut.editor.export;

import android.view.View;

class ExportBackClickListener implements View.OnClickListener {
    private final VideoExportFragment fragment;

    public ExportBackClickListener(VideoExportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onBackClicked(view);
    }
}
