/*
 * Runs a repeating press-like pulse on one view while its lifecycle owner is resumed. Each run
 * scales the view to 80% at the halfway point and back to full size over 800 ms. After each end, a
 * new run is posted 250 ms later while the view is still visible, so one cycle takes about 1050
 * ms. As a LifecycleObserver, it starts the pulse on ON_RESUME unless IapRouter.isProFromService()
 * is true, in which case it makes the view invisible instead; on ON_PAUSE it cancels.
 * AnimateCallback hears each start and end.
 */
package com.dordeno.vivacut.iap.home.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.dordeno.vivacut.router.iap.IapRouter;

public class HandAnimateHelper implements LifecycleObserver {

    private View view;
    private ObjectAnimator animator;
    private AnimateCallback callback;

    public HandAnimateHelper(View targetView, AnimateCallback animateCallback) {
        view = targetView;
        callback = animateCallback;
    }


    /**
     * Does nothing unless the view is VISIBLE, which is why onActivityResume sets visibility
     * before calling this method.
     */
    public void startAnimation() {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The animator is built once and then reused. Later calls only add a listener and start it
        // again.
        if (animator == null) {
            PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                    Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(0.5f, 0.8f), Keyframe.ofFloat(1f, 1f));
            PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                    Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(0.5f, 0.8f), Keyframe.ofFloat(1f, 1f));
            animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY);
            animator.setDuration(800);
            animator.setInterpolator(new LinearInterpolator());
        }

        // A new listener is added on every call. stopAnimation removes all of them, so a pause
        // followed by a resume leaves exactly one.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The 250 ms restart sits inside the callback check, so it is scheduled only when
                // a callback was given and the view is still visible.
                if (callback != null) {
                    callback.onEnd();

                    if (view != null) {
                        if (view.getVisibility() == View.VISIBLE) {
                            view.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    animator.start();
                                }
                            }, 250);
                        }
                    }
                }
            }
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            // The animator is cancelled before its listeners are removed, so the next
            // startAnimation begins with no leftover listeners.
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onActivityResume() {
        if (IapRouter.isProFromService()) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            startAnimation();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onActivityPause() {
        stopAnimation();
    }

    public interface AnimateCallback {
        void onStart();

        void onEnd();
    }
}
