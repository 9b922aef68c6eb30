/*
 * Pop-track block that labels a glitch bean with its name and a fixed glitch icon over an opaque
 * fill, all drawn by PopIconTextView.
 */
package com.dordeno.mobile.supertimeline.plug.pop;

import android.content.Context;

import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.bean.GlitchBean;
import com.dordeno.mobile.supertimeline.view.ViewResourceProvider;

public class PopGlitchView extends PopIconTextView {
    private final GlitchBean glitchBean;

    public PopGlitchView(Context context, GlitchBean glitchBean, float viewHeight, ViewResourceProvider timelineImpl) {
        super(context, glitchBean, viewHeight, timelineImpl);
        this.glitchBean = glitchBean;
    }

    @Override
    String getName() {
        // A null or empty name leaves the block without text.
        return glitchBean.name;
    }

    @Override
    int getIcon() {
        // A constant, because the superclass constructor calls this before glitchBean is assigned.
        return R.drawable.super_timeline_icon_glitch;
    }

    @Override
    int getPaintColor() {
        // The FF alpha byte keeps the fill fully opaque.
        return 0xFF6650CC;
    }
}
