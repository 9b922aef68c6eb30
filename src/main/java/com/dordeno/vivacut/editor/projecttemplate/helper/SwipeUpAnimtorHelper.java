package com.dordeno.vivacut.editor.projecttemplate.helper;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.dordeno.mobile.component.utils.DimenUtils;

/**
 * The swipe-up hint of the template preview: the hand icon moves up and back again and again
 * while the screen is resumed, and stops when it pauses or is destroyed.
 */
public class SwipeUpAnimtorHelper implements LifecycleObserver {

    private final ObjectAnimator animator;

    public SwipeUpAnimtorHelper(Activity activity, View view) {
        animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, -DimenUtils.dpToPixel(40f));
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        animator.cancel();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        animator.cancel();
    }
}
