/*
 * Track item of the Pic plug type that adds only a loop flag.
 */
package com.dordeno.mobile.supertimeline.bean;

import com.dordeno.mobile.supertimeline.plug.PlugType;

public class PicBean extends TrackItemBean {
    public boolean loop;

    public PicBean() {
        super(PlugType.Pic);
    }

}
