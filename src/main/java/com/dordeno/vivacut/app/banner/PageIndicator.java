/*
 * Horizontal row of dot views that shows the current banner page through PageChangeListener
 * callbacks. onScrollStateChanged rebuilds the dots from a count. onPageSelected marks one dot by
 * setting its background drawable to the selected state, and onPageScrolled also clears the
 * previous dot to the empty state. The last selected index is kept in position so the highlight is
 * put back when the window regains focus.
 */
package com.dordeno.vivacut.app.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.ui.banner.PageChangeListener;

public final class PageIndicator extends LinearLayout implements PageChangeListener {

    /**
     * The dot drawable's look follows the state array set on it; these two expose LinearLayout's
     * shared arrays.
     */
    public static final int[] emptyStateSet() {
        return LinearLayout.EMPTY_STATE_SET;
    }

    public static final int[] selectedStateSet() {
        return LinearLayout.SELECTED_STATE_SET;
    }

    /**
     * -1 means nothing is selected; onPageSelected ignores it, so regaining focus before any
     * selection does nothing.
     */
    private int position = -1;

    public PageIndicator(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public final int getPosition() {
        return this.position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onScrollStateChanged(final int count) {
        this.removeAllViews();
        this.addDotViews(count);
    }

    private final void addDotViews(int count) {
        int dotSize = DensityUtils.dipToPxInt(this.getContext(), 6);
        int dotMargin = DensityUtils.dipToPxInt(this.getContext(), 5);
        // A count of 0 or less adds no dots; otherwise exactly count dots are added, so 3 runs
        // index 1, 2, 3.
        if (1 <= count) {
            int index = 1;

            while (true) {
                View dot = new View(this.getContext());
                // Each dot gets its own Drawable, so each can hold its own state.
                Drawable dotDrawable = AppHolder.getApplication().getDrawable(R.drawable.banner_select_dot);
                dot.setBackground(dotDrawable);
                LayoutParams layoutParams = new LayoutParams(dotSize, dotSize);
                // 17 is the value of Gravity.CENTER.
                layoutParams.gravity = 17;
                layoutParams.leftMargin = dotMargin;
                layoutParams.rightMargin = dotMargin;
                this.addView(dot, layoutParams);
                if (index == count) {
                    break;
                }

                ++index;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, int prePosition) {
        // Selects the new page first, then clears the old one. If both indexes are equal, the
        // clear runs now and the posted select runs later, so the dot ends up selected.
        this.onPageSelected(position);
        if (prePosition >= 0 && prePosition < this.getChildCount()) {
            Drawable background = this.getChildAt(prePosition).getBackground();
            if (background != null) {
                background.setState(emptyStateSet());
            }

        }
    }

    @Override
    public void onPageSelected(int page) {
        if (page >= 0 && page < this.getChildCount()) {
            this.position = page;
            // Deferred to the view's message queue. The child is fetched again when it runs
            // because the dots may have been rebuilt by then, hence the null checks.
            this.post(new Runnable() {
                @Override
                public final void run() {
                    View child = PageIndicator.this.getChildAt(page);
                    if (child != null) {
                        Drawable background = child.getBackground();
                        if (background != null) {
                            background.setState(PageIndicator.selectedStateSet());
                        }
                    }

                }
            });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // Puts the stored page's highlight back when focus returns.
            this.onPageSelected(this.position);
        }

    }
}
