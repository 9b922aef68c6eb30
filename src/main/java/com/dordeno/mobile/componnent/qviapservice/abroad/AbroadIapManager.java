/*
 * Holds one process-wide AbroadIapManager, built lazily through Supplier the first time
 * Companion.getInstance is called. It also holds a GoodsInfo filter that starts as a
 * ValidityChecker and can be swapped with setAppraiser. The Lazy and the companion are static, so
 * every caller of getInstance gets the same object.
 */
package com.dordeno.mobile.componnent.qviapservice.abroad;

import com.dordeno.mobile.componnent.qviapservice.base.core.ValidityChecker;
import com.dordeno.mobile.componnent.qviapservice.base.model.GoodsInfo;
import com.dordeno.jallarix.vivaiap.warehouse.Filter;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class AbroadIapManager {

    // Created on first access, guarded by a lock
    private static final Lazy lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, Supplier.INSTANCE);

    public static final Companion companion = new Companion(null);

    public static final Lazy getLazyInstance() {
        return lazyInstance;
    }

    private Filter<GoodsInfo> appraiser;

    private AbroadIapManager() {
        appraiser = new ValidityChecker();
    }

    /**
     * Public entry point for Supplier, which cannot reach the private constructor; the marker
     * argument is ignored and may be null.
     */
    public AbroadIapManager(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * A null argument throws from the null check before the field changes.
     */
    public final void setAppraiser(Filter<GoodsInfo> checker) {
        Intrinsics.checkNotNullParameter(checker, "appraiser");
        appraiser = checker;
    }


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The Lazy runs Supplier only on the first read and returns the stored manager on every
         * later call.
         */
        public final AbroadIapManager getInstance() {
            Lazy lazy = AbroadIapManager.getLazyInstance();
            Companion companion = AbroadIapManager.companion;
            return (AbroadIapManager) lazy.getValue();
        }
    }

}
