/*
 * Inflates a layout holding the insert button and sets the button's start margin so that a button
 * MAX_VALUE wide sits centered on the screen width. The margin is computed once, during
 * construction, from the screen width.
 */
package com.dordeno.vivacut.editor.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;

public class ClipInsertView extends LinearLayout {

    private static final int MIN_VALUE = DimenUtils.dpToPx(36.0F);
    private static final int MAX_VALUE = DimenUtils.dpToPx(56.0F);
    ImageButton insertBtn;

    public ClipInsertView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipInsertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.editor_clip_insert_view_layout, this, true);
        insertBtn = findViewById(R.id.btn_insert);
        updateMargin();
    }

    private void updateMargin() {
        // Half the screen width minus half of MAX_VALUE. Example: a 1080 px screen and MAX_VALUE
        // of 168 px give 540 - 84 = 456.
        int marginStext = DimenUtils.getScreenWidth() / 2 - MAX_VALUE / 2;
        LayoutParams params = (LayoutParams) insertBtn.getLayoutParams();
        // setMarginStart needs API 17; older versions fall back to the left margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.setMarginStart(marginStext);
        } else {
            params.leftMargin = marginStext;
        }
        insertBtn.requestLayout();
    }

    public ImageButton getInsertBtn() {
        return insertBtn;
    }
}
