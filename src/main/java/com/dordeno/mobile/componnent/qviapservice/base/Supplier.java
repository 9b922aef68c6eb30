/*
 * Function0 given to IapRuntime's Lazy; invoke builds the single IapRuntime when the Lazy is first
 * read.
 */
package com.dordeno.mobile.componnent.qviapservice.base;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class Supplier extends Lambda implements Function0 {
    public static final Supplier INSTANCE = new Supplier();

    @Override
    public Object invoke() {
        return createInstance();
    }

    public final IapRuntime createInstance() {
        return new IapRuntime(null);
    }

    Supplier() {
        super(0);
    }
}
