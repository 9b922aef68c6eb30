/*
 * Forwards each frame of a header height animation to applyAnimatedHeight, which sets the
 * container height; it holds the header for as long as the animator keeps it.
 */
package com.dordeno.vivacut.ui.rcvwraper.refresh;

import android.animation.ValueAnimator;

/**
 * DefaultRefreshHeader ValueAnimator Listener
 */
class HeaderAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    private final DefaultRefreshHeader header;

    public HeaderAnimatorListener(DefaultRefreshHeader header) {
        this.header = header;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        header.applyAnimatedHeight(animation);
    }
}
