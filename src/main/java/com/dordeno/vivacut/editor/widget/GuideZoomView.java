/*
 * Plays an endless guide animation in which two icons slide horizontally in opposite directions
 * and back, with both directions swapped under right-to-left layout; the icons are bound once at
 * construction and move only when show() runs.
 */
package com.dordeno.vivacut.editor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordeno.mobile.component.utils.widget.rtl.RtlUtils;
import com.dordeno.vivacut.editor.R;

public class GuideZoomView extends RelativeLayout {
    private ImageView firstIcon;
    private ImageView secondIcon;

    public GuideZoomView(Context context) {
        this(context, null);
    }

    public GuideZoomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.editor_guide_zoom_layout, this, true);
        firstIcon = findViewById(R.id.guide_iv_one);
        secondIcon = findViewById(R.id.guide_iv_two);
    }

    public void show() {
        // Returns silently if either icon id is missing from the inflated layout, so neither icon
        // animates.
        if (firstIcon == null || secondIcon == null) {
            return;
        }
        TranslateAnimation firstAnimation;
        // Offsets are in pixels: left to right, the first icon travels 120 px right and the second
        // 120 px left; right to left swaps both.
        if (RtlUtils.isRtl()) {
            firstAnimation = new TranslateAnimation(0.0f, -120.0f, 0.0f, 0.0f);
        } else {
            firstAnimation = new TranslateAnimation(0.0f, 120.0f, 0.0f, 0.0f);
        }
        firstAnimation.setFillAfter(true);
        firstAnimation.setDuration(900);
        // A repeat count of -1 is Animation.INFINITE; with REVERSE each 900 ms leg alternates out
        // and back, accelerating on every leg.
        firstAnimation.setRepeatCount(-1);
        firstAnimation.setRepeatMode(Animation.REVERSE);
        firstAnimation.setInterpolator(new AccelerateInterpolator());
        // Starting an animation on a view replaces the one it had, so calling show() again
        // restarts the motion instead of stacking it.
        firstIcon.startAnimation(firstAnimation);

        TranslateAnimation secondAnimation;
        if (RtlUtils.isRtl()) {
            secondAnimation = new TranslateAnimation(0.0f, 120.0f, 0.0f, 0.0f);
        } else {
            secondAnimation = new TranslateAnimation(0.0f, -120.0f, 0.0f, 0.0f);
        }
        secondAnimation.setFillAfter(true);
        secondAnimation.setDuration(900);
        secondAnimation.setRepeatCount(-1);
        secondAnimation.setRepeatMode(Animation.REVERSE);
        secondAnimation.setInterpolator(new AccelerateInterpolator());
        secondIcon.startAnimation(secondAnimation);
    }
}
