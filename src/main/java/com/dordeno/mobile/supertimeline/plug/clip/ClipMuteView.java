/*
 * Builds a vertical icon-over-label button in code that shows one of two mute states, with 3dp
 * between icon and label and 13dp padding on each side. setMuted is the only method that changes
 * the state after construction, and it swaps the drawable and caption together so they always
 * agree. Nothing in this class flips the state on a click, so callers must call setMuted
 * themselves. Hovering turns the icon and label white, and leaving the view restores the untinted
 * icon and the grey text.
 */
package com.dordeno.mobile.supertimeline.plug.clip;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.util.DensityUtils;
import com.dordeno.vivacut.ui.util.HoverUtils;

public class ClipMuteView extends LinearLayout {

    /**
     * The initializer runs before the constructor body, so init always sees false and starts with
     * the unmuted icon and caption.
     */
    private boolean muted = false;
    private ImageView icon;
    private TextView label;

    public ClipMuteView(Context context) {
        this(context, null);
    }

    public ClipMuteView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipMuteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ClipMuteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setFocusable(false);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        //icon
        icon = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        icon.setLayoutParams(layoutParams);
        addView(icon);
        icon.setImageResource(muted ? R.drawable.editor_dismiss_mute_new_icon : R.drawable.editor_tool_mute_new_icon);

        //label
        label = new TextView(getContext());
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) DensityUtils.dpToPx(getContext(), 3);
        label.setLayoutParams(layoutParams);
        addView(label);
        // With no unit given, the size is in scaled pixels (sp), so it follows the user's
        // font-size setting.
        label.setTextSize(8);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(getResources().getColor(R.color.color_71747a));
        label.setText(muted ? R.string.super_timeline_mute_btn_close_text : R.string.super_timeline_mute_btn_open_text);

        int padding = (int) DensityUtils.dpToPx(getContext(), 13);
        setPadding(padding, 0, padding, 0);

        HoverUtils.setHoverCursor(this);

        // Returning false does not consume the hover event, so the view's normal hover handling
        // still runs after the colours change.
        setOnHoverListener(new OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                    int color = getResources().getColor(R.color.white);
                    // The tint is set on the ImageView, not the drawable, so it stays on the icon
                    // when setMuted swaps the image during a hover.
                    icon.setImageTintList(ColorStateList.valueOf(color));
                    label.setTextColor(color);
                } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                    int color = getResources().getColor(R.color.color_71747a);
                    // Clearing the tint list shows the drawable's own colours again, rather than
                    // tinting it back to grey.
                    icon.setImageTintList(null);
                    label.setTextColor(color);
                }
                return false;
            }
        });
    }

    /**
     * There is no check for an unchanged value, so each call reloads the caption and drawable even
     * when muted is already equal.
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
        label.setText(muted ? R.string.super_timeline_mute_btn_close_text : R.string.super_timeline_mute_btn_open_text);
        icon.setImageResource(muted ? R.drawable.editor_dismiss_mute_new_icon : R.drawable.editor_tool_mute_new_icon);
    }

    public boolean isMuted() {
        return muted;
    }
}
