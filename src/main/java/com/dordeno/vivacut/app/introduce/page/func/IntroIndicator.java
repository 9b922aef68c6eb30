/*
 * Draws the banner's page dots as plain colored views in a horizontal row and resizes and recolors
 * them as pages change. onScrollStateChanged appends one dot per count. onPageSelected and
 * onPageScrolled move currentIndex and refresh the affected dots through updateDot. updateDot
 * applies getDotColor and sets the width to 24 dp for the current dot and 8 dp for the others.
 */
package com.dordeno.vivacut.app.introduce.page.func;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.ui.banner.PageChangeListener;

public class IntroIndicator extends LinearLayout implements PageChangeListener {
    /**
     * A value of -1 means no current page yet, so dots added before any selection all start 8 dp
     * wide.
     */
    private int currentIndex = -1;

    public IntroIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntroIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onScrollStateChanged(int num) {
        // Each call appends num more dots and keeps the dots already present.
        for (int i = 0; i < num; i++) {
            addDot(i);
        }
    }

    @Override
    public void onPageScrolled(int page, int offset) {
        currentIndex = page;
        // The offset is used as a second dot index to refresh: with page 2 and offset 1, dot 1 is
        // reset to 8 dp and the base color, then dot 2 is widened.
        if (offset >= 0 && offset < getChildCount()) {
            updateDot(offset);
        }
        updateDot(page);
    }

    @Override
    public void onPageSelected(int page) {
        currentIndex = page;
        updateDot(page);
    }

    private void updateDot(int index) {
        // Indexes past the last added dot are ignored.
        if (index < getChildCount()) {
            View view = getChildAt(index);
            view.setBackgroundColor(getDotColor(index));
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = index == currentIndex ? DensityUtils.dipToPxRounded(getContext(), 24.0F) : DensityUtils.dipToPxRounded(getContext(), 8.0F);
            view.setLayoutParams(layoutParams);
        }
    }

    private void addDot(int index) {
        View view = new View(getContext());
        int heightW = DensityUtils.dipToPxRounded(getContext(), 8.0F);

        int width = index == currentIndex ? DensityUtils.dipToPxRounded(getContext(), 24.0F) : heightW;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, heightW);
        // Puts an 8 dp gap before every dot except the first.
        layoutParams.leftMargin = getChildCount() == 0 ? 0 : heightW;
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(getResources().getColor(R.color.color_433597));
        addView(view);
    }

    private int getDotColor(int index) {
        if (index != currentIndex) {
            return getResources().getColor(R.color.color_433597);
        } else {
            // The current dot's color depends on parity: index 2 gets color_44D7A4 and index 3
            // gets color_FE3D95.
            if (index % 2 == 0) {
                return getResources().getColor(R.color.color_44D7A4);
            } else {
                return getResources().getColor(R.color.color_FE3D95);
            }
        }
    }
}
