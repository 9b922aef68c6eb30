/*
 * Track item of the Video plug type that adds mute and loop flags and a trim start.
 */
package com.dordeno.mobile.supertimeline.bean;

import com.dordeno.mobile.supertimeline.plug.PlugType;

public class VideoBean extends TrackItemBean {
    public boolean isMute; //是否已停音
    public boolean loop;
    public long trimStart;

    public VideoBean() {
        super(PlugType.Video);
    }

}
