/*
 * Builds a fixed button in code with an icon and a white 8sp caption stacked and centred, with a
 * 3dp gap between them. It keeps no state, no listeners and no references to its children, so
 * nothing in it can change after construction. Every constructor takes an AttributeSet, and none
 * takes only a Context.
 */
package com.dordeno.mobile.supertimeline.plug.clip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.util.DensityUtils;

public class ClipPreSettingView extends LinearLayout {

    /**
     * attrs and the style arguments only reach the LinearLayout superclass; init ignores them and
     * sets orientation, gravity and children itself.
     */
    public ClipPreSettingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipPreSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ClipPreSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        //icon
        ImageView icon = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        icon.setLayoutParams(layoutParams);
        addView(icon);
        icon.setImageResource(R.drawable.super_timeline_presetting_icon);

        //label
        TextView label = new TextView(getContext());
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The top margin is converted from dp and truncated to whole pixels.
        layoutParams.topMargin = (int) DensityUtils.dpToPx(getContext(), 3);
        label.setLayoutParams(layoutParams);
        addView(label);
        label.setTextSize(8);
        label.setTextColor(getResources().getColor(R.color.white));
        label.setText(R.string.super_timeline_presetting_btn_text);
    }

}
