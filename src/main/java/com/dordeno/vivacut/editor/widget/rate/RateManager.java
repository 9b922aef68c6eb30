/*
 * Holds one shared RateManager that keeps a Play Core ReviewManager for in-app reviews. The nested
 * holder builds the single instance during class initialization, and callers reach it through
 * getInstance or the Companion. Call init with a Context first: until then the stored
 * ReviewManager field is null.
 */
package com.dordeno.vivacut.editor.widget.rate;

import android.content.Context;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RateManager {
    public static final RateManagerCompanion Companion = new RateManagerCompanion(null);
    /**
     * Copied from the holder when RateManager is initialized, so every getInstance call returns
     * this same object.
     */
    private static final RateManager instance = InstanceHolder.INSTANCE.getManager();
    private ReviewManager reviewManager;

    private static final class InstanceHolder {

        public static final InstanceHolder INSTANCE = new InstanceHolder();
        private static final RateManager manager = new RateManager(null);

        private InstanceHolder() {
        }

        public final RateManager getManager() {
            return manager;
        }
    }

    public static final class RateManagerCompanion {
        private RateManagerCompanion() {
        }

        public RateManagerCompanion(DefaultConstructorMarker gVar) {
            this();
        }

        public final RateManager getInstance() {
            return RateManager.getInstance();
        }
    }

    private RateManager() {
    }

    /**
     * The marker argument is ignored; this constructor only chains to the private one.
     */
    public RateManager(DefaultConstructorMarker gVar) {
        this();
    }

    public static final RateManager getInstance() {
        return instance;
    }

    public final void init(Context context) {
        Intrinsics.checkNotNullParameter(context, "ctx");
        // Each call creates a fresh ReviewManager and replaces the one stored before.
        ReviewManager cVarAg = ReviewManagerFactory.create(context);
        Intrinsics.checkNotNullExpressionValue(cVarAg, "ReviewManagerFactory.create(ctx)");
        this.reviewManager = cVarAg;
    }
}
