/*
 * Track item of the Glitch plug type that also carries a name.
 */
package com.dordeno.mobile.supertimeline.bean;

import com.dordeno.mobile.supertimeline.plug.PlugType;

public class GlitchBean extends TrackItemBean {
    public String name;

    public GlitchBean() {
        super(PlugType.Glitch);
    }

}
