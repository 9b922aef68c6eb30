/*
 * Relays each frame of a ValueAnimator to the owning timeline, whose updateSelectAnim reads the
 * animator to advance its selection animation.
 */
package com.dordeno.mobile.supertimeline.view;

import android.animation.ValueAnimator;

class BaseTimeLineAnimUpdater implements ValueAnimator.AnimatorUpdateListener {
    private final BaseSuperTimeLine timeLine;

    public BaseTimeLineAnimUpdater(BaseSuperTimeLine timeLine) {
        this.timeLine = timeLine;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        timeLine.updateSelectAnim(animation);
    }
}
