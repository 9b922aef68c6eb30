/*
 * Forwards a click on the rating dialog's close icon to that dialog's onCloseClick, which
 * dismisses it.
 */
package com.dordeno.vivacut.editor.widget.rate;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    private final RatingDialog ratingDialog;

    public CloseClickListener(RatingDialog ratingDialog) {
        this.ratingDialog = ratingDialog;
    }

    @Override
    public void onClick(View v) {
        ratingDialog.onCloseClick(v);
    }
}
