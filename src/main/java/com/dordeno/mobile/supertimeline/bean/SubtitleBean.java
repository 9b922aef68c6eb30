/*
 * Track item of the Subtitle plug type that holds its text.
 */
package com.dordeno.mobile.supertimeline.bean;

import com.dordeno.mobile.supertimeline.plug.PlugType;

public class SubtitleBean extends TrackItemBean {
    public String text;

    public SubtitleBean() {
        super(PlugType.Subtitle);
    }

}
