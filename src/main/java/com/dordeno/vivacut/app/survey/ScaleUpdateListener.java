/*
 * Forwards each frame of the scale animator to SurveyDialog.onScaleUpdate, which sets the clear
 * icon's horizontal and vertical scale to the animated value.
 */
package com.dordeno.vivacut.app.survey;

import android.animation.ValueAnimator;

class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final SurveyDialog dialog;

    public ScaleUpdateListener(SurveyDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        dialog.onScaleUpdate(animation);
    }

}
