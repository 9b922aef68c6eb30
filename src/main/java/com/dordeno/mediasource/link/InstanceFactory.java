/*
 * Kotlin zero-argument function object whose invoke creates a new QuLinkApp; its single INSTANCE
 * feeds QuLinkApp's lazy holder, and super(0) declares the arity as zero.
 */
package com.dordeno.mediasource.link;

import kotlin.jvm.internal.Lambda;

final class InstanceFactory extends Lambda implements kotlin.jvm.functions.Function0 {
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
