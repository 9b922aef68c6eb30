/*
 * Handles a star-rating submission. Only a rating above 4 sends the user to the store and later
 * grants the unlock. Any lower rating cancels and opens a feedback email.
 */
package com.dordeno.vivacut.editor.promo;

import android.app.Activity;

import com.dordeno.vivacut.editor.widget.rate.RatingDialog;

final class StarRatingListener implements RatingDialog.OnSubmitListener {
    final Activity activity;
    final ProUpsellHelper.ProUpsellCallback callback;

    @Override
    public final void onSubmit(int rating) {
        // For example, 5 goes to rateAndReturn while 4 goes to dismissRating.
        if (rating > 4) {
            ProUpsellHelper.rateAndReturn(ProUpsellHelper.instance, this.activity, this.callback);
        } else {
            ProUpsellHelper.dismissRating(ProUpsellHelper.instance, this.activity, this.callback);
        }

    }

    StarRatingListener(Activity activity, ProUpsellHelper.ProUpsellCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }
}
