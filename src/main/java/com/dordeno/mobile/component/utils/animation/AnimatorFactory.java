/*
 * Builds AnimatorSets that animate a view's scale, vertical translation or alpha with a given
 * duration and interpolator. Callers start the sets themselves and may chain them or listen to
 * them.
 */
package com.dordeno.mobile.component.utils.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

public class AnimatorFactory {

    /**
     * Each animator gets only an end value, so both axes move together from the view's current
     * scale to scale; for example, 1.1 grows the view by ten percent from its present size.
     */
    public static AnimatorSet scaleAnimator(View view, float scale, int durationInMillis, TimeInterpolator interpolator) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, scale),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, scale)
        );
        set.setDuration(durationInMillis);
        set.setInterpolator(interpolator);
        return set;
    }

    /**
     * Translation and alpha take explicit from and to values, so the view jumps to from as soon as
     * the set starts.
     */
    public static AnimatorSet translateYAnimator(View view, float from, float to, int durationInMillis, TimeInterpolator interpolator) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to)
        );
        set.setDuration(durationInMillis);
        set.setInterpolator(interpolator);
        return set;
    }

    public static AnimatorSet alphaAnimator(View view, float from, float to, int durationInMillis, TimeInterpolator interpolator) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.ALPHA, from, to)
        );
        set.setDuration(durationInMillis);
        set.setInterpolator(interpolator);
        return set;
    }
}
