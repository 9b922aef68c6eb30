/*
 * Shows a dialog the user cannot cancel, with a star picker, a close icon and a submit button.
 * Clicks on the close icon and the submit button go through small listener classes back into
 * onCloseClick and onSubmitClick. Submit reports the star view's current rating to the optional
 * submit listener, and both paths then dismiss the dialog.
 */
package com.dordeno.vivacut.editor.widget.rate;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.vivacut.editor.R;

public class RatingDialog extends Dialog {
    private OnSubmitListener submitListener;

    void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Reads the rating at click time, so an untouched picker submits 5; the dialog is dismissed
     * even when no listener is set.
     */
    final void onSubmitClick(RateStarView starView, View v) {
        if (null != submitListener) {
            submitListener.onSubmit(starView.getRateStar());
        }

        dismiss();
    }

    public RatingDialog(Context context, final String cancelTxt) {
        super(context, R.style.editor_style_choose_dialog);
        setCancelable(false);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_rating_view, null);
        setContentView(dialogView);

        ImageView rateCloseImg = dialogView.findViewById(R.id.rate_close);
        TextView submitBtn = dialogView.findViewById(R.id.rate_submit);
        RateStarView rateStarView = dialogView.findViewById(R.id.rate_star_view);

        rateCloseImg.setOnClickListener(new CloseClickListener(RatingDialog.this));

        submitBtn.setOnClickListener(new SubmitClickListener(RatingDialog.this, rateStarView));
    }

    public void setSubmitListener(OnSubmitListener listener) {
        this.submitListener = listener;
    }

    public interface OnSubmitListener {
        void onSubmit(int rate);
    }

}
