package com.dordeno.vivacut.gallery.media;

import d.f.b.m;

/**
 * Shared instance; its invoke always returns true. Used when no drag check is supplied.
 */
final class AlwaysEnabled extends m implements d.f.a.a_2 {
    public static final AlwaysEnabled INSTANCE = new AlwaysEnabled();

    AlwaysEnabled() {
        super(0);
    }

    @Override
    public Object invoke() {
        return isEnabled();
    }

    public final boolean isEnabled() {
        return true;
    }
}
