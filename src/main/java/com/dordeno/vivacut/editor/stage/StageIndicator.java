/*
 * Shows a small badge for the current stage depth. Callers step the level up or down, and setLevel
 * replaces the icon at the front of the inner container with one that matches the new level. The
 * view animates in when the level leaves zero. When the level returns to zero it animates out and
 * then becomes GONE. Negative levels are ignored, and levels above four reuse the fourth icon.
 */
package com.dordeno.vivacut.editor.stage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordeno.vivacut.editor.R;
import com.dordeno.jallarix.common.LogUtils;

public class StageIndicator extends LinearLayout {

    private LinearLayout container;

    private Animation showAnimation;
    private Animation hideAnimation;

    /**
     * Current depth, starting at 0. Only setLevel changes it, and it never goes below zero.
     */
    private int level;

    public StageIndicator(Context context) {
        this(context, null);
    }

    public StageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.editor_stage_inidcator_layout, this, true);
        container = findViewById(R.id.container);
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_stage_indicator_show);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_stage_indicator_hide);
    }

    public void increaseLevel() {
        setLevel(level + 1);
    }

    public void decreaseLevel() {
        setLevel(level - 1);
    }

    public void setLevel(int level) {
        // Negative requests are dropped entirely, so calling decreaseLevel at level 0 leaves the
        // level at 0 and changes nothing.
        if (level >= 0) {
            if (this.level != level) {
                // show runs only on a move from 0 to a positive level, and hide only on a move
                // from a positive level to 0. For example, going from 2 to 3 only swaps the icon.
                if (this.level == 0) {
                    show();
                } else if (level == 0) {
                    hide();
                }
                LogUtils.e(StageIndicator.class.getSimpleName(), "updateLevel ---> pre level: " + this.level + ",newLevel:" + level);


                ImageView imageView = createIndicatorIcon(level);

                int offset = Math.abs(this.level - level);

                // Removing the first child before inserting at index 0 replaces the previous icon.
                // At level 0, createIndicatorIcon returns null, so the slot is only emptied.
                if (container.getChildCount() != 0) {
                    container.removeViewAt(0);
                }

                LayoutParams params = getIndicateLayoutParams();

                if (imageView != null) {
                    container.addView(imageView, 0, params);
                }

                this.level = level;
            }
        }
    }

    /**
     * Levels 1 to 4 each get their own drawable, and 5 and above reuse the level 4 drawable. Zero
     * or below returns null, so setLevel adds no icon.
     */
    private ImageView createIndicatorIcon(int level) {
        if (level <= 0) return null;
        int res;
        if (level == 1) {
            res = R.drawable.indicator_level_new_icon_1;
        } else if (level == 2) {
            res = R.drawable.indicator_level_new_icon_2;
        } else if (level == 3) {
            res = R.drawable.indicator_level_new_icon_3;
        } else if (level == 4) {
            res = R.drawable.indicator_level_new_icon_4;
        } else {
            res = R.drawable.indicator_level_new_icon_4;
        }
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(res);
        return imageView;
    }

    private LayoutParams getIndicateLayoutParams() {
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    private void show() {
        LogUtils.e(StageIndicator.class.getSimpleName(), "show");
        // The view is made visible before the animation starts, because a GONE view does not draw
        // and the slide-in would not be seen.
        setVisibility(VISIBLE);
        startAnimation(showAnimation);
    }

    private void hide() {
        LogUtils.e(StageIndicator.class.getSimpleName(), "hide");
        startAnimation(hideAnimation);
        // When the hide animation ends, the view becomes GONE so it no longer takes layout space.
        // Before that it stays visible for the length of the animation.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

}
