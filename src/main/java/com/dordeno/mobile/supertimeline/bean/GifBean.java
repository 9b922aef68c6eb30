/*
 * Track item of the Gif plug type that adds a loop flag and a trim start.
 */
package com.dordeno.mobile.supertimeline.bean;

import com.dordeno.mobile.supertimeline.plug.PlugType;

public class GifBean extends TrackItemBean {
    public boolean loop;
    public long trimStart;

    public GifBean() {
        super(PlugType.Gif);
    }

}
