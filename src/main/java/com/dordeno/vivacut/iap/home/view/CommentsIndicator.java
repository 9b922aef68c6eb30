/*
 * Row of page dots for a comment banner, driven through PageChangeListener callbacks.
 * onScrollStateChanged receives the page count and appends that many dots. The page callbacks then
 * record selectedIndex and repaint only the dots involved, each with the selected or unselected
 * shape.
 */
package com.dordeno.vivacut.iap.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.ui.banner.PageChangeListener;

public class CommentsIndicator extends LinearLayout implements PageChangeListener {

    /**
     * -1 means no page is selected yet, so every dot starts with the unselected shape.
     */
    private int selectedIndex = -1;

    public CommentsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentsIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onScrollStateChanged(int nums) {
        // Appends dots without removing the ones already there, so a second call adds a second
        // set.
        for (int i = 0; i < nums; i++) {
            addIndicatorDot(i);
        }
        // Once all dots exist, the last one's right margin is cleared so the row ends flush.
        if (getChildCount() > 0) {
            View last = getChildAt(getChildCount() - 1);
            LayoutParams lastLp = (LayoutParams) last.getLayoutParams();
            lastLp.rightMargin = 0;
            last.setLayoutParams(lastLp);
        }
    }

    @Override
    public void onPageScrolled(int current, int previous) {
        // selectedIndex is set first so the previous dot repaints as unselected and the current
        // dot as selected; moving from page 1 to page 2 sets it to 2, turns dot 1 unselected and
        // dot 2 selected.
        selectedIndex = current;
        if (previous >= 0 && previous < getChildCount()) {
            updateItemBackground(previous);
        }
        updateItemBackground(current);
    }

    @Override
    public void onPageSelected(int current) {
        selectedIndex = current;
        updateItemBackground(current);
    }

    private void updateItemBackground(int current) {
        // Indexes at or beyond the dot count are ignored.
        if (current < getChildCount()) {
            getChildAt(current).setBackgroundResource(current == selectedIndex ? R.drawable.shape_home_pro_comment_indicator_selected :
                                                      R.drawable.shape_home_pro_comment_indicator_unselected);
        }
    }

    private void addIndicatorDot(int current) {
        View dot = new View(getContext());
        // Each dot is 5dp by 5dp, and 5dp is also used as the gap to the next dot.
        int margin = DensityUtils.dipToPxRounded(getContext(), 5f);
        int width = DensityUtils.dipToPxRounded(getContext(), 5f);
        LayoutParams lp = new LayoutParams(width, margin);
        lp.rightMargin = (current + 1) == getChildCount() ? 0 : margin;
        dot.setLayoutParams(lp);
        dot.setBackgroundResource(current == selectedIndex ? R.drawable.shape_home_pro_comment_indicator_selected : R.drawable.shape_home_pro_comment_indicator_unselected);
        addView(dot);
    }
}
