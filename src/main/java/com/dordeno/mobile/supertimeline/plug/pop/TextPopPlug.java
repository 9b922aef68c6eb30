/*
 * Adapts a SubtitleBean to PopIconTextView: the subtitle text serves as the name, and a fixed
 * color is supplied.
 */
package com.dordeno.mobile.supertimeline.plug.pop;

import android.content.Context;

import com.dordeno.mobile.supertimeline.bean.SubtitleBean;
import com.dordeno.mobile.supertimeline.view.ViewResourceProvider;

public class TextPopPlug extends PopIconTextView {
    private SubtitleBean textBean;

    public TextPopPlug(Context context, SubtitleBean bean, float viewHeight, ViewResourceProvider timelineImpl) {
        super(context, bean, viewHeight, timelineImpl);
        textBean = bean;
    }

    @Override
    String getName() {
        return textBean.text;
    }

    @Override
    int getIcon() {
        // Returns -1 here, where the sound variant returns a drawable resource id.
        return -1;
    }

    @Override
    int getPaintColor() {
        return 0xFF74C92C;
    }
}
