/*
 * A row view for one template source item, showing a thumbnail, an index, a duration and a replace
 * overlay. setStatus switches between the duration label and the overlay. The constructor inflates
 * nothing, so every id looked up must already be a child of this layout. Lookups go through a
 * per-view id-to-view map.
 */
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
    /**
     * The companion object has no members.
     */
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
            TextView durationView = (TextView) findCachedView(R.id.tv_duration);
            durationView.setVisibility(View.INVISIBLE);
        } else {
            TextView durationView = (TextView) findCachedView(R.id.tv_duration);
            durationView.setVisibility(View.VISIBLE);
        }
        setReplaceViewsVisible(selected);
    }

    /**
     * The thumbnail is a RadiusImageView but is returned as a plain ImageView.
     */
    public final ImageView getThumView() {
        return (RadiusImageView) findCachedView(R.id.riv_thum);
    }

    /**
     * The index is shown as decimal text, and the call is skipped when the row has no index view.
     */
    public final void setIndex(int index) {
        TextView indexView = (TextView) findCachedView(R.id.source_index);
        if (indexView != null) {
            indexView.setText(String.valueOf(index));
        }
    }

    /**
     * This makes the duration visible every time, so calling it after setStatus(true) shows the
     * duration again while the overlay stays shown.
     */
    public final void setDuration(String duration) {
        TextView durationView = (TextView) findCachedView(R.id.tv_duration);
        durationView.setVisibility(View.VISIBLE);
        if (durationView != null) {
            durationView.setText(duration);
        }
    }

    /**
     * The background, icon and label of the overlay always change together, and INVISIBLE keeps
     * their space in the layout.
     */
    private final void setReplaceViewsVisible(boolean visible) {
        if (visible) {
            View replaceBg = findCachedView(R.id.tv_replace_bg);
            replaceBg.setVisibility(View.VISIBLE);
            ImageView replaceIcon = (ImageView) findCachedView(R.id.iv_replace);
            replaceIcon.setVisibility(View.VISIBLE);
            TextView replaceLabel = (TextView) findCachedView(R.id.tv_replace);
            replaceLabel.setVisibility(View.VISIBLE);
            return;
        }
        View replaceBg = findCachedView(R.id.tv_replace_bg);
        replaceBg.setVisibility(View.INVISIBLE);
        ImageView replaceIcon = (ImageView) findCachedView(R.id.iv_replace);
        replaceIcon.setVisibility(View.INVISIBLE);
        TextView replaceLabel = (TextView) findCachedView(R.id.tv_replace);
        replaceLabel.setVisibility(View.INVISIBLE);
    }

    /**
     * Each id is searched once and reused afterwards; a null result is stored but searched again
     * on the next call.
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
