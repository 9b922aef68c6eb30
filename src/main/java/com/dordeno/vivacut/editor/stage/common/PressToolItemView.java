/*
 * Shows a tool entry whose icon and title switch to their selected look while a finger presses it
 * and switch back on release. bind stores the StageItemConfig that both the focus update and the
 * touch handler read; before bind, touches go straight to the default handling. Enabled state
 * changes only the icon's opacity and leaves the title as it is.
 */
package com.dordeno.vivacut.editor.stage.common;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dordeno.vivacut.editor.R;

public class PressToolItemView extends LinearLayout {

    ImageView iconView;
    TextView titleView;
    private StageItemConfig item;

    public PressToolItemView(Context context) {
        this(context, null);
    }

    public PressToolItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PressToolItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.editor_transform_item_view_layout, this, true);

        iconView = findViewById(R.id.icon);
        titleView = findViewById(R.id.title);

        // View.setForeground exists from API level 23, so older versions get no foreground
        // selector.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setForeground(getResources().getDrawable(R.drawable.selector_common_selected_bg));
        }
    }

    /**
     * config must not be null; it is dereferenced right after being stored.
     */
    public void bind(StageItemConfig config) {
        this.item = config;
        updateSelectedState(config.isFocus());
        setEnabledState(config.isEnable());
    }

    public void updateSelectedState(boolean isSelected) {

        if (item == null) {
            return;
        }

        // Changes the icon resource and the title text and color only; the icon tint is set by the
        // touch handler, not here.
        if (isSelected == true) {

            if (iconView != null && item.getSelectedIconResId() > 0) {
                iconView.setImageResource(item.getSelectedIconResId());
            }

            if (titleView != null) {

                if (item.getTipResId() > 0) {
                    titleView.setText(item.getTipResId());
                }

                if (item.getDescResId() > 0) {
                    titleView.setTextColor(ContextCompat.getColor(getContext(), item.getDescResId()));
                }
            }
        } else {

            if (iconView != null && item.getIconResId() > 0) {
                iconView.setImageResource(item.getIconResId());
            }

            if (titleView != null) {
                if (item.getTitleResId() > 0) {
                    titleView.setText(item.getTitleResId());
                }

                titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_B1B3B8));
            }
        }
    }

    /**
     * Disabled sets the icon's alpha to 0.2; the flag is not stored, so touches still show press
     * feedback.
     */
    public void setEnabledState(boolean enabled) {
        iconView.setAlpha(enabled ? 1.0f : 0.2f);
    }

    public ImageView getToolIcon() {
        return iconView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (item == null) {
            return super.onTouchEvent(ev);
        }
        // 模式 44 不显示按压效果
        if (item.getMode() == 44) {
            return super.onTouchEvent(ev);
        }
        // The pressed look shows only when both a selected icon and a desc color resource exist;
        // release restores the normal icon and gray tint when a normal icon exists. Any other
        // action, such as a second finger going down, falls into the release branch.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (null != iconView && null != titleView
                        && item.getSelectedIconResId() > 0 && item.getDescResId() > 0) {
                    iconView.setImageResource(item.getSelectedIconResId());
                    iconView.setColorFilter(ContextCompat.getColor(getContext(), R.color.main_color));
                    titleView.setTextColor(ContextCompat.getColor(getContext(), item.getDescResId()));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            default:
                if (null != iconView && null != titleView && item.getIconResId() > 0) {
                    iconView.setImageResource(item.getIconResId());
                    iconView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_B1B3B8));
                    titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_B1B3B8));
                }
                break;
        }
        // Always delegates to the superclass, so click and long-click handling work as for any
        // view.
        return super.onTouchEvent(ev);
    }
}
