/*
 * Inflates editor_vip_statusb_layout into itself and keeps the tv_tip TextView so callers can
 * change its text and weight. XML inflation uses the two-argument constructor, which passes style
 * 0.
 */
package com.dordeno.vivacut.editor.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.vivacut.editor.R;

public class VipStatusViewB extends RelativeLayout {

    private TextView tipText;

    public VipStatusViewB(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipStatusViewB(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.editor_vip_statusb_layout, this, true);
        tipText = findViewById(R.id.tv_tip);
    }

    public void setTvTips(String content) {
        // If the layout has no tv_tip view, the text call is ignored.
        if (tipText != null) {
            tipText.setText(content);
        }
    }

    /**
     * Sets the paint's fake-bold flag instead of changing the typeface, so the font stays the same
     * and the bold stroke is synthesized. Passing false turns it off.
     */
    public void setTextBold(boolean isBold) {
        if (tipText != null) {
            TextPaint textPaint = tipText.getPaint();
            textPaint.setFakeBoldText(isBold);
        }
    }
}
