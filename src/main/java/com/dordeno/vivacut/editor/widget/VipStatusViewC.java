/*
 * Inflates editor_vip_status_c_layout into itself and adds no other behavior. The two-argument
 * constructor, which XML inflation uses, passes style 0.
 */
package com.dordeno.vivacut.editor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dordeno.vivacut.editor.R;

public class VipStatusViewC extends RelativeLayout {

    public VipStatusViewC(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipStatusViewC(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.editor_vip_status_c_layout, this, true);
    }
}
