/*
 * Forwards a click on the rating dialog's submit button, together with the star view it was built
 * with, to that dialog's onSubmitClick.
 */
package com.dordeno.vivacut.editor.widget.rate;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    private final RatingDialog ratingDialog;
    private final RateStarView starView;

    public SubmitClickListener(RatingDialog ratingDialog, RateStarView starView) {
        this.ratingDialog = ratingDialog;
        this.starView = starView;
    }

    @Override
    public void onClick(View v) {
        ratingDialog.onSubmitClick(starView, v);
    }
}
