/*
 * Animator update listener bound to two selection-animation listeners; on every frame it passes
 * both, with the animator, to BaseSuperTimeLine.applySelectAnim, so a single animator's progress
 * drives both clips together.
 */
package com.dordeno.mobile.supertimeline.view;

import android.animation.ValueAnimator;

import com.dordeno.mobile.supertimeline.plug.SelectAnimListener;

class PairAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    private final SelectAnimListener firstClip;
    private final SelectAnimListener secondClip;

    public PairAnimatorUpdater(SelectAnimListener firstClip, SelectAnimListener secondClip) {
        this.firstClip = firstClip;
        this.secondClip = secondClip;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        BaseSuperTimeLine.applySelectAnim(firstClip, secondClip, animation);
    }
}
