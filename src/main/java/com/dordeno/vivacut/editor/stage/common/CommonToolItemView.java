/*
 * Draws one tool entry, an icon or a numeric indicator with a title, a red dot and a notice
 * marker, filled from a StageItemConfig. bind must run before updateSelectedState does anything,
 * since it stores the configuration that later state changes read. Focus swaps icon and title to
 * their selected resources and colors, enabled state is shown through opacity, and mouse hover
 * brightens an unselected, enabled entry to white and restores the gray on exit.
 */
package com.dordeno.vivacut.editor.stage.common;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.ui.util.HoverUtils;

public class CommonToolItemView extends LinearLayout {
    ImageView iconView;
    RelativeLayout contentLayout;
    TextView titleView;
    View newFlagView;
    ImageView noticeIcon;
    View noticePoint;
    TextView indicatorView;
    View redDotView;
    /**
     * Copies of the last focus and enabled states; the hover listener reads them so hover coloring
     * does not override a selected or disabled look.
     */
    private boolean selected = false;
    private boolean enabled = true;
    private StageItemConfig item;

    public CommonToolItemView(Context context) {
        this(context, null);
    }

    public CommonToolItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonToolItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.editor_tool_item_view_layout, this, true);
        contentLayout = findViewById(R.id.content_layout);
        iconView = findViewById(R.id.icon);
        noticePoint = findViewById(R.id.common_tool_title_notice_point);
        noticeIcon = findViewById(R.id.img_common_tool_title_notice_point);
        titleView = findViewById(R.id.common_tool_title);
        newFlagView = findViewById(R.id.tool_new_flag);
        indicatorView = findViewById(R.id.indicator);
        redDotView = findViewById(R.id.red_dot);

        // View.setForeground exists on all views from API level 23, so older versions go without
        // the foreground selector.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setForeground(getResources().getDrawable(R.drawable.selector_common_selected_bg));
        }

        setBackgroundResource(R.drawable.common_simple_ripple);
        HoverUtils.setHoverCursor(this);
        // Returns false in every branch, so the hover event is not consumed and other hover
        // handling still runs.
        setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {

                if (selected == true) {
                    return false;
                }

                if (enabled == false) {
                    return false;
                }

                if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                    int color = getResources().getColor(R.color.white);
                    iconView.setColorFilter(color);
                    titleView.setTextColor(color);
                    indicatorView.setTextColor(color);
                } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                    int color = getResources().getColor(R.color.color_B1B3B8);
                    iconView.setColorFilter(color);
                    titleView.setTextColor(color);
                    indicatorView.setTextColor(color);
                }
                return false;
            }
        });
    }

    /**
     * A null item leaves the previous content untouched. Indicator items hide the icon with
     * INVISIBLE rather than GONE, so the icon still takes its space in the layout while the number
     * shows.
     */
    public void bind(StageItemConfig item, int itemWidth) {

        if (item == null) {
            return;
        }

        if (item.isIndicator() == true) {
            iconView.setVisibility(View.INVISIBLE);
            indicatorView.setVisibility(View.VISIBLE);
            indicatorView.setText(String.valueOf(item.getValue()));
        } else {
            iconView.setVisibility(View.VISIBLE);
            indicatorView.setVisibility(View.GONE);
        }

        // The max count is passed directly as an image resource id; zero or less clears the notice
        // icon.
        if (item.getMaxCount() > 0) {
            noticeIcon.setImageResource(item.getMaxCount());
        } else {
            noticeIcon.setImageResource(0);
        }

        // Only the inner content layout gets the given width; this view's own layout params are
        // left alone.
        ViewGroup.LayoutParams contentParams = contentLayout.getLayoutParams();
        contentParams.width = itemWidth;
        contentLayout.setLayoutParams(contentParams);
        this.item = item;

        if (iconView != null && item.getIconResId() > 0) {
            iconView.setImageResource(item.getIconResId());
        }

        if (titleView != null && item.getTitleResId() > 0) {
            titleView.setText(item.getTitleResId());
        }

        updateSelectedState(item.isFocus());
        titleView.setSelected(true);
        setEnabledState(item.isEnable());
        updateRedDot();
    }

    public void updateSelectedState(boolean isFocus) {

        if (item == null) {
            return;
        }

        // Counts as selected only when the item is also visible, so hover still highlights a
        // focused but invisible item.
        this.selected = isFocus && item.isVisible();

        if (isFocus == true) {

            // The selected icon is tinted with the main color only when a selected icon resource
            // exists; otherwise the previous icon and tint remain.
            if (iconView != null && item.getSelectedIconResId() > 0) {
                iconView.setImageResource(item.getSelectedIconResId());
                iconView.setColorFilter(ContextCompat.getColor(AppHolder.getApplication(), R.color.main_color));
            }

            if (titleView == null) {
                return;
            }

            // A tip resource replaces the title text and colors it with the main color; a desc
            // color resource, applied afterwards, overrides that color.
            if (item.getTipResId() > 0) {
                titleView.setText(item.getTipResId());
                titleView.setTextColor(ContextCompat.getColor(AppHolder.getApplication(), R.color.main_color));
            }

            if (item.getDescResId() > 0) {
                titleView.setTextColor(ContextCompat.getColor(getContext(), item.getDescResId()));

                if (item.isIndicator() == true) {
                    indicatorView.setTextColor(ContextCompat.getColor(getContext(), item.getDescResId()));
                }
            }
        } else {

            if (iconView != null && item.getIconResId() > 0) {
                iconView.setImageResource(item.getIconResId());
                iconView.setColorFilter(ContextCompat.getColor(AppHolder.getApplication(), R.color.color_B1B3B8));
            }

            if (titleView == null) {
                return;
            }

            if (item.getTitleResId() > 0) {
                titleView.setText(item.getTitleResId());
            }

            // The unfocused title is reset to gray even when no title resource is set.
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_B1B3B8));

            if (item.isIndicator() == true) {
                indicatorView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_B1B3B8));
            }
        }

        updateRedDot();
    }

    /**
     * Only the RED_DOT badge type shows a view; every other type hides both the red dot and the
     * new flag, so this method never shows the new flag.
     */
    private void updateRedDot() {
        switch (item.getBadgeType()) {
            case RED_DOT: {
                newFlagView.setVisibility(GONE);
                redDotView.setVisibility(VISIBLE);
                break;
            }
            default: {
                redDotView.setVisibility(GONE);
                newFlagView.setVisibility(GONE);
            }
        }
    }

    /**
     * Disabled fades icon and indicator to 10% and title to 20% opacity; the stored flag also
     * stops hover highlighting.
     */
    public void setEnabledState(boolean enabled) {
        this.enabled = enabled;
        iconView.setAlpha(enabled ? 1.0f : 0.1f);
        titleView.setAlpha(enabled ? 1.0f : 0.2f);
        indicatorView.setAlpha(enabled ? 1.0f : 0.1f);
    }

    public void setIndicatorValue(int count) {
        indicatorView.setText(String.valueOf(count));
    }

    /**
     * Driven by the badge field of an adapter payload, separately from the red dot that
     * updateRedDot controls.
     */
    public void setNoticeVisible(boolean isVisible) {
        noticePoint.setVisibility(isVisible == true ? View.VISIBLE : View.GONE);
    }

    public ImageView getToolIcon() {
        return iconView;
    }
}
