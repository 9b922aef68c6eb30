package com.dordeno.vivacut.editor.stage.mode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.ui.RadiusImageView;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TemplateReplaceItemView extends ConstraintLayout {
    public static final Companion Companion = new Companion(null);
    private HashMap viewCache;

    public TemplateReplaceItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * true hides the duration and shows the replace overlay, and false does the opposite.
     * INVISIBLE keeps the layout space, so the row does not shift.
     */
    public final void setStatus(boolean selected) {
        if (selected) {
            TextView textView = (TextView) findCachedView(R.id.tv_duration);
            textView.setVisibility(View.INVISIBLE);
        } else {
            TextView textView2 = (TextView) findCachedView(R.id.tv_duration);
            textView2.setVisibility(View.VISIBLE);
        }
        setReplaceViewsVisible(selected);
    }

    public final ImageView getThumView() {
        // The riv_thum view must be a RadiusImageView, or this cast throws.
        return (RadiusImageView) findCachedView(R.id.riv_thum);
    }

    public final void setIndex(int index) {
        TextView textView = (TextView) findCachedView(R.id.source_index);
        if (textView != null) {
            textView.setText(String.valueOf(index));
        }
    }

    /**
     * Always makes the duration visible, which undoes setStatus(true); call setStatus afterwards
     * to hide it again.
     */
    public final void setDuration(String duration) {
        TextView textView = (TextView) findCachedView(R.id.tv_duration);
        textView.setVisibility(View.VISIBLE);
        TextView textView2 = (TextView) findCachedView(R.id.tv_duration);
        if (textView2 != null) {
            textView2.setText(duration);
        }
    }

    /**
     * The background, icon and label of the replace overlay switch together between VISIBLE and
     * INVISIBLE.
     */
    private final void setReplaceViewsVisible(boolean visible) {
        if (visible) {
            View findCachedView = findCachedView(R.id.tv_replace_bg);
            findCachedView.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) findCachedView(R.id.iv_replace);
            imageView.setVisibility(View.VISIBLE);
            TextView textView = (TextView) findCachedView(R.id.tv_replace);
            textView.setVisibility(View.VISIBLE);
            return;
        }
        View findCachedView2 = findCachedView(R.id.tv_replace_bg);
        findCachedView2.setVisibility(View.INVISIBLE);
        ImageView imageView2 = (ImageView) findCachedView(R.id.iv_replace);
        imageView2.setVisibility(View.INVISIBLE);
        TextView textView2 = (TextView) findCachedView(R.id.tv_replace);
        textView2.setVisibility(View.INVISIBLE);
    }

    /**
     * Lazily built cache keyed by view id: misses are retried, and hits are kept for the view's
     * lifetime.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
