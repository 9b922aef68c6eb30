/*
 * Zero-argument function that always answers true; startDrag$default uses it when no enable check
 * is supplied.
 */
package com.dordeno.vivacut.gallery.media;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AlwaysEnabled extends Lambda implements Function0 {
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
