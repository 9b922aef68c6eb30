/*
 * Inflates a guide layout into this RelativeLayout and keeps its icon image; only the XML-style
 * constructors exist, so code must pass an AttributeSet, which may be null.
 */
package com.dordeno.vivacut.editor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dordeno.vivacut.editor.R;

public class GuideClipView extends RelativeLayout {
    private ImageView iconView;

    public GuideClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(@NonNull Context context) {
        // attachToRoot true makes the inflated views children of this view.
        LayoutInflater.from(context).inflate(R.layout.editor_guide_clip_layout, this, true);
        iconView = findViewById(R.id.guide_clip_icon);
    }
}
