package com.dordeno.mediasource.link;

import d.f.b.m;

/**
 * Builds the QuLinkApp held by instanceHolder, using the constructor with the ignored marker.
 */
final class InstanceFactory extends m implements d.f.a.a_2 {
    public static final InstanceFactory INSTANCE = new InstanceFactory();

    @Override
    public Object invoke() {
        return createInstance();
    }

    public final QuLinkApp createInstance() {
        return new QuLinkApp(null);
    }

    InstanceFactory() {
        super(0);
    }
}
