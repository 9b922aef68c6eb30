/*
 * Click listener that forwards the clicked view to the export fragment's feedback handler, and
 * keeps no other state.
 */
package com.dordeno.vivacut.editor.export;

import android.view.View;

class ExportFeedbackClickListener implements View.OnClickListener {
    private final VideoExportFragment fragment;

    public ExportFeedbackClickListener(VideoExportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onFeedbackClicked(view);
    }
}
