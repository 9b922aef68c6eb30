package com.selterel.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

public class CamdyLottieView extends LottieAnimationView {

    public CamdyLottieView(Context context) {
        super(context);
    }

    public CamdyLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CamdyLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A repeat count of 0 plays once and -1 repeats forever; playAnimation() runs only when animate is true.
     */
    public void loadAnimation(String assetName, int repeatCount, boolean animate) {
        setAnimation(assetName);
        setRepeatCount(repeatCount);
        if (animate) {
            playAnimation();
        }
    }
}
