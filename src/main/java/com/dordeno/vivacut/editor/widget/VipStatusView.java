/*
 * Inflates editor_vip_status_layout into itself and keeps its tip TextView and container
 * LinearLayout for later text and background changes. XML inflation uses the two-argument
 * constructor, which passes style 0.
 */
package com.dordeno.vivacut.editor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.vivacut.editor.R;

public class VipStatusView extends LinearLayout {

    private TextView tipText;

    private LinearLayout container;

    public VipStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.editor_vip_status_layout, this, true);
        tipText = findViewById(R.id.editor_tv_vip);
        container = findViewById(R.id.editor_vip_ll);
    }

    public void setTvTips(String content) {
        // If the layout has no editor_tv_vip view, the text call is ignored.
        if (tipText != null) {
            tipText.setText(content);
        }
    }

    public void setBackGround(int redId){
        // redId is a drawable resource id passed to setBackgroundResource. The call is ignored
        // when the container view was not found.
        if (container != null){
            container.setBackgroundResource(redId);
        }
    }
}
