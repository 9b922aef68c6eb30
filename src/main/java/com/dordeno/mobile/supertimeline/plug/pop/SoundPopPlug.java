/*
 * Adapts a SoundEffectBean to PopIconTextView by supplying the bean's name, a sound icon resource
 * and a fixed ARGB color through the three overridden hooks.
 */
package com.dordeno.mobile.supertimeline.plug.pop;

import android.content.Context;

import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.bean.SoundEffectBean;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.view.ViewResourceProvider;

public final class SoundPopPlug extends PopIconTextView {
    private final SoundEffectBean popBean;

    public SoundPopPlug(Context context, SoundEffectBean popBean, float viewHeight, ViewResourceProvider provider) {
        // The bean is cast to TrackItemBean for the base constructor, and is also kept in its own
        // type for the name lookup.
        super(context, (TrackItemBean) popBean, viewHeight, provider);
        this.popBean = popBean;
    }

    @Override
    protected String getName() {
        return this.popBean.name;
    }

    @Override
    protected int getIcon() {
        return R.drawable.super_timeline_icon_sound;
    }

    @Override
    protected int getPaintColor() {
        return 0xFFF04864;
    }
}
