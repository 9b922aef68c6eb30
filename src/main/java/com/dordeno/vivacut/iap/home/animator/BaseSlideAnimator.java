/*
 * Base for sliding one view out of sight and back while suppressing repeated calls. Subclasses
 * supply animateHide and animateShow. The ones in ScrollAnimationController set animState to 1 or
 * 2 when the animation starts and back to 0 when it ends. hide and show read that state together
 * with the view's visibility.
 */
package com.dordeno.vivacut.iap.home.animator;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public abstract class BaseSlideAnimator {

    private View view;

    protected static final Interpolator interpolator = new FastOutSlowInInterpolator();

    /**
     * 动画状态：0无，1隐藏中，2显示中
     */
    protected int animState = 0;

    public BaseSlideAnimator(View view) {
        this.view = view;
    }

    protected abstract void animateHide(View view);

    protected abstract void animateShow(View view);

    /**
     * Returns true when hide() should do nothing: the view is visible and already hiding, or it is
     * not visible and no show is running. A visible idle view, or a hidden view in the middle of a
     * show, gets hidden.
     */
    private boolean canHide(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            return animState == 1;
        } else {

            return animState != 2;
        }
    }

    /**
     * Mirror of canHide. It returns true, meaning show() skips, when the view is visible and not
     * hiding, or invisible and already showing.
     */
    private boolean canShow(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return animState == 2;
        } else {
            return animState != 1;
        }
    }


    public final void hide() {
        // 防止动画重复（content view），重复取消，不停闪烁
        if (canHide(view)) {
            return;
        }

        animateHide(view);

    }

    public final void show() {
        // 防止动画重复（content view），重复取消，不停闪烁
        if (canShow(view)) {
            return;
        }

        animateShow(view);
    }
}
