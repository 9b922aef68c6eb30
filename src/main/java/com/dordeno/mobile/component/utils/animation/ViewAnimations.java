/*
 * Plays fixed feedback animations on a view by chaining AnimatorFactory sets: scale keyframe
 * sequences, a 300 ms vertical slide and 200 ms fades. Each call builds a new set and starts it at
 * once. Only the slide and fade-out methods report completion through an AnimationCallback, and
 * they skip it when it is null.
 */
package com.dordeno.mobile.component.utils.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewAnimations {

    /**
     * Five back-to-back steps take 270 ms in all: up to 1.1, back to 1, overshoot to 1.2, dip to
     * 0.85, then settle at 1.
     */
    public static void playBounce(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(Arrays.asList(
                AnimatorFactory.scaleAnimator(view, 1.1f, 50, new AccelerateDecelerateInterpolator()),
                AnimatorFactory.scaleAnimator(view, 1f, 50, new AccelerateDecelerateInterpolator()),
                AnimatorFactory.scaleAnimator(view, 1.2f, 70, new AccelerateDecelerateInterpolator()),
                AnimatorFactory.scaleAnimator(view, 0.85f, 50, new AccelerateDecelerateInterpolator()),
                AnimatorFactory.scaleAnimator(view, 1f, 50, new AccelerateDecelerateInterpolator())
        ));
        set.start();
    }

    public static void pulse(View view, int repeatCount, int durationInMillis) {
        // A zero or negative repeat count plays nothing and leaves the view untouched.
        if (repeatCount < 1) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        // Each repeat is a grow step and a shrink step, so each step gets half the duration. A
        // duration of 300 gives 150 ms steps, and integer division turns 301 into 150 as well.
        int singleDurationInMillis = durationInMillis / 2;
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < repeatCount; i++) {
            animators.add(AnimatorFactory.scaleAnimator(view, 1.1f, singleDurationInMillis, new AccelerateDecelerateInterpolator()));
            animators.add(AnimatorFactory.scaleAnimator(view, 1f, singleDurationInMillis, new AccelerateDecelerateInterpolator()));
        }
        set.playSequentially(animators);
        set.start();
    }

    /**
     * Four 50 ms steps press the view to 0.85, then rebound through 0.95 and 0.92 to full size.
     */
    public static void playSquash(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(Arrays.asList(
                AnimatorFactory.scaleAnimator(view, 0.85f, 50, new AccelerateDecelerateInterpolator()),
                AnimatorFactory.scaleAnimator(view, 0.95f, 50, new AccelerateDecelerateInterpolator()),
                AnimatorFactory.scaleAnimator(view, 0.92f, 50, new AccelerateDecelerateInterpolator()),
                AnimatorFactory.scaleAnimator(view, 1f, 50, new AccelerateDecelerateInterpolator())
        ));
        set.start();
    }

    /**
     * The press feedback of a clicked control: another name of {@link #playSquash(View)}.
     */
    public static void animateClick(View view) {
        playSquash(view);
    }

    /**
     * A shorter press of 150 ms: 0.92, then 0.88, then back to 1.
     */
    public static void playSink(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(Arrays.asList(
                AnimatorFactory.scaleAnimator(view, 0.92f, 50, new AccelerateDecelerateInterpolator()),
                AnimatorFactory.scaleAnimator(view, 0.88f, 50, new AccelerateDecelerateInterpolator()),
                AnimatorFactory.scaleAnimator(view, 1f, 50, new AccelerateDecelerateInterpolator())
        ));
        set.start();
    }

    /**
     * Moves translationY from offset to newOffset over 300 ms. The callback runs from
     * onAnimationEnd, which Android also calls after a cancel.
     */
    public static void slideY(View view, float offset, float newOffset, final AnimationCallback callback) {
        AnimatorSet slideYSet = AnimatorFactory.translateYAnimator(view, offset, newOffset, 300, new AccelerateDecelerateInterpolator());
        slideYSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
        slideYSet.start();
    }

    /**
     * Runs the same steps as slideY.
     */
    public static void slideYAndNotify(View view, float offset, float newOffset, final AnimationCallback callback) {
        AnimatorSet slideYSet = AnimatorFactory.translateYAnimator(view, offset, newOffset, 300, new AccelerateDecelerateInterpolator());
        slideYSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
        slideYSet.start();
    }

    /**
     * Fades alpha from 1 to 0 and then notifies the callback. The view stays at alpha 0 and is not
     * hidden or removed.
     */
    public static void fadeOut(View view, final AnimationCallback callback) {
        AnimatorSet set = AnimatorFactory.alphaAnimator(view, 1f, 0f, 200, new AccelerateDecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
        set.start();
    }

    /**
     * Starts from alpha 0 whatever the current value is, so a partly visible view blinks out
     * before it fades in.
     */
    public static void fadeIn(View view) {
        AnimatorSet set = AnimatorFactory.alphaAnimator(view, 0f, 1f, 200, new AccelerateDecelerateInterpolator());
        set.start();
    }
}
