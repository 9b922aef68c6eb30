/*
 * Draws a row of five stars that fade in one after another, then lets the user pick a rating by
 * tapping. Each star is an image over an unselected background cell; selecting makes the images up
 * to the tapped one opaque and the rest transparent. Stars stay unclickable until the chained fade
 * ends or is cancelled. The chosen rating is read through getRateStar or pushed to an optional
 * listener.
 */
package com.dordeno.vivacut.editor.widget.rate;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;

import java.util.ArrayList;

public class RateStarView extends LinearLayout {
    private int starCount = 5;
    private int animDuration = 350;
    private OnRatingClickListener ratingListener;
    private ArrayList<ImageView> starViews = new ArrayList<>();
    private ArrayList<ObjectAnimator> animators = new ArrayList<>();
    private AnimatorSet mAnimatorSet = new AnimatorSet();
    /**
     * One-based rating; it stays 5 until a star is tapped, so a caller that reads it early gets
     * the full rating.
     */
    private int rateStar = 5;

    /**
     * Restores clickability on both end and cancel, so the stars never stay locked after an
     * interrupted animation.
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            for (ImageView view : starViews) {
                view.setClickable(true);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            for (ImageView view : starViews) {
                view.setClickable(true);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the zero-based Integer set in createStarView.
            int clickPos = (int) v.getTag();
            // Tapping the third star gives clickPos 2 and rateStar 3.
            rateStar = clickPos + 1;
            for (int pos = clickPos; pos < starCount; pos++) {
                starViews.get(pos).setAlpha(0f);
            }

            // Runs after the clearing loop, which also made the tapped star transparent, so the
            // tapped star ends opaque. For clickPos 2, stars 2 to 4 go transparent, then stars 0
            // to 2 become opaque.
            for (int pos = 0; pos <= clickPos; pos++) {
                starViews.get(pos).setAlpha(1f);
            }

            if (null != ratingListener) {
                // Receives the zero-based position, one less than getRateStar.
                ratingListener.onRatingChanged(clickPos);
            }
        }
    };

    public RateStarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RateStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        float marginEnd = DimenUtils.dpToPixel(10);
        for (int pos = 0; pos < starCount; pos++) {
            RelativeLayout rootView = new RelativeLayout(context);
            rootView.setBackgroundResource(R.drawable.editor_rate_star_unsel_icon);
            ImageView starImg = createStarView(pos, context);
            starViews.add(starImg);
            // Must come after createStarView, because setting a click listener makes a view
            // clickable; this locks the star until the animation listener unlocks it.
            starImg.setClickable(false);
            rootView.addView(starImg);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMarginEnd((int) marginEnd);
            addView(rootView, layoutParams);
            ObjectAnimator animator = createAlphaAnimator(starImg);
            animators.add(animator);
            if (pos == 0) {
                mAnimatorSet.play(animator);
            } else {
                // Chains each fade after the previous one. With the 500 ms start delay and 350 ms
                // per star, the last star is fully visible and all stars become clickable about
                // 500 + 5 × 350 = 2250 ms after construction.
                mAnimatorSet.play(animator).after(animators.get(pos - 1));
            }
        }

        mAnimatorSet.addListener(animatorListener);
        mAnimatorSet.setStartDelay(500);
        mAnimatorSet.start();
    }

    private ObjectAnimator createAlphaAnimator(View target) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", 0.0f, 1.0f);
        animator.setDuration(animDuration);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    private ImageView createStarView(int pos, Context context) {
        ImageView starImg = new ImageView(context);
        starImg.setImageResource(R.drawable.editor_rate_star_sel_icon);
        // Starts invisible; the alpha animator later fades it from 0 to 1.
        starImg.setAlpha(0f);
        starImg.setOnClickListener(mOnClickListener);
        starImg.setTag(pos);
        return starImg;
    }

    public int getRateStar() {
        return rateStar;
    }

    public void setOnRatingClickListener(OnRatingClickListener listener) {
        this.ratingListener = listener;
    }

    public interface OnRatingClickListener {
        void onRatingChanged(int ratePos);
    }
}
