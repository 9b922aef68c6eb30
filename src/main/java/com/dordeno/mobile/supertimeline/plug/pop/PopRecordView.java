/*
 * Pop-track block that shows the bean's name beside a fixed record icon on an opaque fill, all
 * drawn by PopIconTextView.
 */
package com.dordeno.mobile.supertimeline.plug.pop;

import android.content.Context;

import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.bean.PopRecordBean;
import com.dordeno.mobile.supertimeline.view.ViewResourceProvider;

public final class PopRecordView extends PopIconTextView {
    private final PopRecordBean recordBean;

    public PopRecordView(Context context, PopRecordBean popBean, float viewHeight, ViewResourceProvider timelineImpl) {
        super(context, popBean, viewHeight, timelineImpl);
        this.recordBean = popBean;
    }

    @Override
    protected String getName() {
        // The base class ellipsizes this name to fit the block, and a null or empty name draws no
        // text.
        return recordBean.getName();
    }

    @Override
    protected int getIcon() {
        // A constant, because the superclass constructor calls this before recordBean is assigned.
        return R.drawable.super_timeline_icon_record;
    }

    @Override
    protected int getPaintColor() {
        // The FF alpha byte makes the fill fully opaque.
        return 0xFF58B3F4;
    }


}
