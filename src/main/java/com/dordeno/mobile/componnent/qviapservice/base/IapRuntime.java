/*
 * Holds the process-wide analytics StatListener in a lazily created singleton reached through
 * companion.getInstance. The listener stays null until setAnalytics is called.
 * PaymentClientRegistry reads it on every subscription event and skips the event while it is null.
 */
package com.dordeno.mobile.componnent.qviapservice.base;

import com.dordeno.mobile.componnent.qviapservice.base.stat.StatListener;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IapRuntime {

    // Created on first access, guarded by a lock
    private static final Lazy lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, Supplier.INSTANCE);

    public static final Companion companion = new Companion(null);

    public static final Lazy getLazyInstance() {
        return lazyInstance;
    }


    private StatListener analytics;

    private IapRuntime() {
    }

    public IapRuntime(DefaultConstructorMarker marker) {
        this();
    }

    public final StatListener getAnalytics() {
        return analytics;
    }

    /**
     * Accepts null, which stops subscription events from being reported.
     */
    public final void setAnalytics(StatListener statListener) {
        analytics = statListener;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The Lazy runs this package's Supplier once and returns the same IapRuntime on every
         * later call.
         */
        public final IapRuntime getInstance() {
            Lazy lazy = IapRuntime.getLazyInstance();
            Companion companion = IapRuntime.companion;
            return (IapRuntime) lazy.getValue();
        }
    }

}
