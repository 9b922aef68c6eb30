/*
 * Shows or hides a view with a vertical slide, and does nothing for a null view or a view already
 * in the requested state. Only VISIBLE counts as shown, so a GONE view is also shown when inAnim
 * is true. Hidden views become INVISIBLE and keep their layout space. Visibility is set right
 * after the animation starts, not when it ends.
 */
package com.dordeno.vivacut.gallery.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.dordeno.vivacut.gallery.R;

public class SlideAnimHelper {

    /**
     * When inAnim is true the view slides down from one own-height above into place. When false it
     * slides up by its own height. Both directions start after 40 ms and run for 300 ms.
     */
    public static void toggleTranslate(View v, boolean inAnim) {
        if (v == null) {
            return;
        }
        if (inAnim) {
            if (v.getVisibility() == View.VISIBLE) {
                return;
            }
            TranslateAnimation translateAnimation =
                    new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF,
                            0.0f,
                            Animation.RELATIVE_TO_SELF,
                            0.0f,
                            Animation.RELATIVE_TO_SELF,
                            -1.0f,
                            Animation.RELATIVE_TO_SELF,
                            0.0f);
            translateAnimation.setStartOffset(40L);
            translateAnimation.setDuration(300L);
            v.startAnimation(translateAnimation);
            v.setVisibility(View.VISIBLE);
        } else {
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            TranslateAnimation translateAnimation =
                    new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF,
                            0.0f,
                            Animation.RELATIVE_TO_SELF,
                            0.0f,
                            Animation.RELATIVE_TO_SELF,
                            0.0f,
                            Animation.RELATIVE_TO_SELF,
                            -1.0f);
            translateAnimation.setStartOffset(40L);
            translateAnimation.setDuration(300L);
            v.startAnimation(translateAnimation);
            v.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Showing loads slide_out_down_self and hiding loads slide_in_down_self. Only the 40 ms start
     * offset is set here, so duration and direction come from those resources.
     */
    public static void toggleSlideDown(View v, boolean inAnim) {
        Animation animation;
        if (v == null) {
            return;
        }
        if (inAnim) {
            if (v.getVisibility() == View.VISIBLE) {
                return;
            }
            animation =
                    AnimationUtils.loadAnimation(
                            v.getContext(), R.anim.slide_out_down_self);
            animation.setStartOffset(40L);
            v.startAnimation(animation);
            v.setVisibility(View.VISIBLE);
        } else {
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            animation =
                    AnimationUtils.loadAnimation(
                            v.getContext(), R.anim.slide_in_down_self);
            animation.setStartOffset(40L);
            v.startAnimation(animation);
            v.setVisibility(View.INVISIBLE);
        }
    }
}
