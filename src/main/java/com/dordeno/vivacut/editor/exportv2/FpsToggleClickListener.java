/*
 * Click handler for the FPS header. It logs an analytics event with an empty map on every click,
 * then flips the seek bar between shown and hidden and swaps the arrow icon to match.
 */
package com.dordeno.vivacut.editor.exportv2;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import kotlin.jvm.internal.Ref;

import java.util.HashMap;

final class FpsToggleClickListener implements View.OnClickListener {
    final Ref.ObjectRef seekBarRef;
    final ImageView iconView;
    final Drawable collapseIcon;
    final Drawable expandIcon;

    @Override
    public final void onClick(View it) {
        HashMap map = new HashMap();
        String event = "Export_FPS_Btn_Click";
        UserBehaviourHelper.onKVEvent(event, map);
        // Only GONE counts as hidden. From GONE the bar is shown with the collapse icon; from
        // VISIBLE or INVISIBLE it is set to GONE with the expand icon.
        if (((RatioSeekBar) this.seekBarRef.element).getVisibility() == View.GONE) {
            this.iconView.setImageDrawable(this.collapseIcon);
            ((RatioSeekBar) this.seekBarRef.element).setVisibility(View.VISIBLE);
        } else {
            this.iconView.setImageDrawable(this.expandIcon);
            ((RatioSeekBar) this.seekBarRef.element).setVisibility(View.GONE);
        }
    }

    FpsToggleClickListener(Ref.ObjectRef seekBarRef, ImageView iconView, Drawable collapseIcon, Drawable expandIcon) {
        this.seekBarRef = seekBarRef;
        this.iconView = iconView;
        this.collapseIcon = collapseIcon;
        this.expandIcon = expandIcon;
    }
}
