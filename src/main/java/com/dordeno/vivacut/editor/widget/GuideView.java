/*
 * Holds a guide overlay with a tip text and a background that stays invisible and non-clickable
 * until show() is called; the tip text and background can be set before or after showing.
 */
package com.dordeno.vivacut.editor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dordeno.vivacut.editor.R;

public class GuideView extends RelativeLayout {
    private TextView tipView;
    private LinearLayout backgroundView;

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(@NonNull Context context) {
        // Starting hidden and non-clickable lets touches reach views beneath; show() makes it
        // clickable, so it then consumes taps on itself.
        setVisibility(INVISIBLE);
        setClickable(false);
        LayoutInflater.from(context).inflate(R.layout.editor_guide_change_ratio_layout, this, true);
        tipView = findViewById(R.id.tv_guide_tip);
        backgroundView = findViewById(R.id.guide_bg);
    }

    public void setTvTips(String strTips) {
        // Null only if the inflated layout lacks the tip id; the background setter guards the same
        // way.
        if (tipView != null) {
            tipView.setText(strTips);
        }
    }

    public void setBackGround(int resId) {
        if (backgroundView != null) {
            backgroundView.setBackgroundResource(resId);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        setClickable(true);
    }
}
