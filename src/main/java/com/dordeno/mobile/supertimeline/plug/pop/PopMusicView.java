package com.dordeno.mobile.supertimeline.plug.pop;

import android.content.Context;
import android.graphics.Canvas;

import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.bean.PopMusicBean;
import com.dordeno.mobile.supertimeline.view.ViewResourceProvider;

/**
 * Music block whose look depends on mode: block colour and overlay both change between 0 and 1.
 */
public final class PopMusicView extends PopIconTextView {
    private final PopMusicBean musicBean;

    public PopMusicView(Context context, PopMusicBean popBean, float viewHeight, ViewResourceProvider timelineImpl) {
        super(context, popBean, viewHeight, timelineImpl);
        this.musicBean = popBean;
    }

    @Override
    protected String getName() {
        return musicBean.getName();
    }

    @Override
    protected int getPaintColor() {
        // in mode 0 the color has no alpha, so the block is transparent
        return mode == 0 ? 0x38CD81 : 0xFF38CD81;
    }

    @Override
    protected int getIcon() {
        // A constant, because the superclass constructor calls this before musicBean is assigned.
        return R.drawable.super_timeline_icon_music;
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        // The translucent overlay is drawn only in mode 1.
        if (mode == 1) {
            super.drawBackground(canvas);
        }
    }
}
