/*
 * Wraps an inflated feedback panel that slides in from the right when shown and disappears without
 * animation when hidden.
 */
package com.dordeno.vivacut.editor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.dordeno.vivacut.editor.R;

public class ExportFeedBackView extends LinearLayout {
    private LinearLayout feedbackLayout;

    public ExportFeedBackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExportFeedBackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.editor_export_fail_view, this, true);
        // This may be null if the layout lacks the id, which is why both methods check it first.
        feedbackLayout = findViewById(R.id.feedback_layout);
    }

    public void showFeedback() {
        if (feedbackLayout == null) {
            return;
        }
        feedbackLayout.setVisibility(VISIBLE);
        // The animation is loaded and restarted on every call, even when the panel is already
        // visible.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slide_in_from_right);
        feedbackLayout.startAnimation(anim);
    }

    public void hide() {
        if (feedbackLayout != null) {
            feedbackLayout.setVisibility(GONE);
        }
    }
}
