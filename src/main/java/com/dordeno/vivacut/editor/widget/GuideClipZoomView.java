/*
 * Inflates an icon layout into this ConstraintLayout and, on show(), hands a finger drawable to
 * ImageLoaderUtils for that icon; the icon has no image from this class until show() runs.
 */
package com.dordeno.vivacut.editor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dordeno.mobile.component.utils.image.ImageLoaderUtils;
import com.dordeno.vivacut.editor.R;

public final class GuideClipZoomView extends ConstraintLayout {

    private final ImageView iconView;

    public GuideClipZoomView(Context context) {
        this(context, null, 0);
    }

    public GuideClipZoomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideClipZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.editor_guide_clip_zoom_layout, this, true);
        View findViewById = findViewById(R.id.editor_guide_clip_zoom_iv);
        // The cast throws ClassCastException if the view with this id in the layout is not an
        // ImageView.
        iconView = (ImageView) findViewById;
    }

    public final void show() {
        // iconView is final and bound in the constructor, so it is set whenever this runs.
        ImageLoaderUtils.loadImage(R.drawable.editor_guide_clip_zoom_finger, iconView);
    }
}
