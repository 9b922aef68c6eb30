/*
 * Small view and Rx helpers for the intro screen: delayed show and hide, a 54dp vertical slide in
 * either direction, a random number as text, and a per-second countdown. Delays run off the main
 * thread and switch to it before touching views. Disposing the returned Disposable before the
 * delay ends cancels the pending change.
 */
package com.dordeno.vivacut.iap.front;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.dordeno.mobile.component.utils.DimenUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class ProIntroAnimHelper {

    /**
     * After countSec seconds the view becomes visible and is raised above its siblings; disposing
     * first skips both.
     */
    public static Disposable showAfterDelay(final View view, int countSec) {
        return Single.just(true)
                .delay(countSec, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        view.setVisibility(View.VISIBLE);
                        view.bringToFront();
                    }
                });
    }

    /**
     * After countSec seconds the view slides up and then turns invisible through slideUpAndHide.
     */
    public static Disposable hideAfterDelay(final View view, int countSec) {
        return Single.just(true)
                .delay(countSec, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean value) throws Exception {
                        slideUpAndHide(view);
                    }
                });
    }

    /**
     * Moves the view from 54dp above its place down to it over 600 ms, then runs onFinishAnim when
     * the animation ends.
     */
    public static void slideDownAndRun(View view, Runnable onFinishAnim) {
        Animation alphaAnim = new TranslateAnimation(0.0f, 0.0f, -DimenUtils.dpToPx(54), 0.0f);
        alphaAnim.setDuration(600L);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onFinishAnim.run();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(alphaAnim);
    }

    /**
     * Slides the view 54dp up over 800 ms, then sets it INVISIBLE rather than GONE, so it keeps
     * its layout space.
     */
    public static void slideUpAndHide(View view) {
        Animation alphaAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, -DimenUtils.dpToPx(54));
        alphaAnim.setDuration(800L);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(alphaAnim);
    }

    /**
     * nextInt(end) needs end above zero. Example: start 10 and end 12 give nextInt in 0..11,
     * modulo 3 in 0..2, plus 10, so the result is 10..12.
     */
    public static String randomNumberString(int start,int end) {
        return  "" + (new Random().nextInt(end) % (end - start + 1) + start);
    }

    // Emits the remaining seconds once per second, from secCount down to 0
    public static Observable<Integer> countdownFlow(int secCount){
        int seconds = secCount;
        // A negative count is clamped to zero, so the flow emits a single 0.
        if(seconds < 0) {
            seconds = 0;
        }
        final int startValue = seconds;
        Observable<Integer> countdown = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long tick) throws Exception {
                        return startValue - tick.intValue();
                    }
                });
        // interval emits its first tick at once, so take(seconds + 1) yields seconds + 1 values;
        // for 3 that is 3, 2, 1, 0, and then the flow completes.
        return countdown.take(seconds + 1);
    }
}
