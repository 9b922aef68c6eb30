/*
 * Kotlin Function0 given to AbroadIapManager's Lazy; its invoke builds the single AbroadIapManager
 * when the Lazy is first read.
 */
package com.dordeno.mobile.componnent.qviapservice.abroad;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class Supplier extends Lambda implements Function0 {
    public static final Supplier INSTANCE = new Supplier();

    @Override
    public Object invoke() {
        return createInstance();
    }

    /**
     * Passes null for the ignored marker argument.
     */
    public final AbroadIapManager createInstance() {
        return new AbroadIapManager(null);
    }

    Supplier() {
        super(0);
    }
}
