/*
 * Slides a view back and forth horizontally as an arrow hint, driven by lifecycle events once the
 * helper is registered as an observer. On each resume it either hides the view for pro users or
 * shows it and starts the animation, and on each pause it cancels the animation. The animator is
 * built lazily on the first start and then kept, so later resumes restart the same animator
 * instead of creating a new one.
 */
package com.dordeno.vivacut.iap.utils;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.vivacut.router.iap.IapRouter;

/**
 * 箭头动画 控制
 */
public class ArrowAnimtorHelper implements LifecycleObserver {
    private View view;
    private ObjectAnimator animator;
    private Activity activity;


    public ArrowAnimtorHelper(Activity activity, View view) {
        this.view = view;
        this.activity = activity;
    }

    public void startAnimation() {
        if (animator == null) {
            // The slide distance is 20 dp converted to pixels for the activity's density, so the
            // travel looks the same on every screen.
            float distance = DensityUtils.dipToPxFloat(activity, 20);
            Keyframe startFrame = Keyframe.ofFloat(0f, 0);
            Keyframe endFrame = Keyframe.ofFloat(1f, distance);
            PropertyValuesHolder pvh = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, startFrame, endFrame);
            animator = ObjectAnimator.ofPropertyValuesHolder(view, pvh);
            //设置动画时长
            animator.setDuration(500);
            //设置重复次数
            animator.setRepeatCount(100000);
            //设置可以倒过来重复，ValueAnimator.RESTART为正向
            animator.setRepeatMode(ValueAnimator.REVERSE);
            // With reverse repeats each pass plays back toward 0, so one full out-and-back cycle
            // takes 1000 ms.
            animator.setInterpolator(new LinearInterpolator());
        }
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            // Cancel leaves the view wherever it is in the slide; the animator is kept, so
            // startAnimation reuses it.
            animator.cancel();
            animator.removeAllUpdateListeners();
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onActivityResume() {
        // Pro status is checked again on every resume, so a change in status takes effect when the
        // activity comes back.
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


}
