/*
 * Track item of the SoundEffect plug type that adds a trim start and a name.
 */
package com.dordeno.mobile.supertimeline.bean;

import com.dordeno.mobile.supertimeline.plug.PlugType;

public class SoundEffectBean extends TrackItemBean {
    public long trimStart;
    public String name;

    public SoundEffectBean() {
        super(PlugType.SoundEffect);
    }

}
