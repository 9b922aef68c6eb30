/*
 * Handles the yes/no answer from GoogleRateDialog. Yes opens the store and grants after a timer.
 * No cancels the callback and opens a feedback email.
 */
package com.dordeno.vivacut.editor.promo;

import android.app.Activity;

import com.dordeno.vivacut.editor.widget.rate.GoogleRateDialog;

public final class RatingChoiceListener implements GoogleRateDialog.GoogleRateCallback {
    final Activity activity;
    final ProUpsellHelper.ProUpsellCallback callback;

    @Override
    public void onResult(boolean positive) {
        // positive comes straight from the dialog, so there is no middle outcome.
        if (positive) {
            ProUpsellHelper.rateAndReturn(ProUpsellHelper.instance, this.activity, this.callback);
        } else {
            ProUpsellHelper.dismissRating(ProUpsellHelper.instance, this.activity, this.callback);
        }
    }

    RatingChoiceListener(Activity activity, ProUpsellHelper.ProUpsellCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }
}
