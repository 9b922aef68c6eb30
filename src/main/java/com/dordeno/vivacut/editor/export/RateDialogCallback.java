/*
 * Adapter that forwards the rate dialog's result, as the unchanged isRate flag, to
 * openRateOrFeedback on the fragment it was built with.
 */
package com.dordeno.vivacut.editor.export;

import com.dordeno.vivacut.editor.widget.rate.GoogleRateDialog;

class RateDialogCallback implements GoogleRateDialog.GoogleRateCallback {

    private final VideoExportFragment fragment;

    public RateDialogCallback(VideoExportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean isRate) {
        fragment.openRateOrFeedback(isRate);
    }
}
