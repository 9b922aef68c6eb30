/*
 * Draws a row of five 24dp score marks and shows the first N of them for a score of N. All marks
 * are built once at construction. setScore only toggles child visibility, so a score out of range
 * hides the whole row rather than changing the number of marks.
 */
package com.dordeno.vivacut.iap.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.vivacut.iap.R;

public class CommentScoreView extends LinearLayout {

    public CommentScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CommentScoreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // 24dp is converted to rounded pixels and used for both the width and the height of each
        // mark.
        int size = DensityUtils.dipToPxRounded(getContext(), 24f);
        int total = 5;
        for (int i = 0; i < total; i++) {
            View mark = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            mark.setLayoutParams(lp);
            mark.setBackgroundResource(R.drawable.iap_home_pro_comment_score);
            addView(mark);
        }
    }

    /**
     * Valid scores run from 1 to the child count (5). For example, setScore(3) shows children 0–2
     * and hides 3–4, while 0, a negative score or 6 hides the whole view.
     */
    public void setScore(int score) {
        int total = getChildCount();
        if (score > total || score <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // 显示有分数的
        for (int i = 0; i < score; i++) {
            View current = getChildAt(i);
            if (current != null) {
                current.setVisibility(View.VISIBLE);
            }
        }
        for (int k = score; k < total; k++) {
            View current = getChildAt(k);
            if (current != null) {
                current.setVisibility(View.GONE);
            }
        }
    }
}
