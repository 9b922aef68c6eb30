/*
 * Forwards each frame of a ValueAnimator to SurveyDialog.onAlphaUpdate, which sets the animated
 * value as the clear icon's alpha.
 */
package com.dordeno.vivacut.app.survey;

import android.animation.ValueAnimator;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final SurveyDialog dialog;

    public AlphaUpdateListener(SurveyDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        dialog.onAlphaUpdate(animation);
    }
}
