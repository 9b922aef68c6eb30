/*
 * Holds one lazily created shared object that forwards link building and ad-id reports to other
 * helpers and starts an install-referrer query. The event tracker set on it is read later by
 * InstallReferrerHelper when the referrer arrives, so it must be set by then for that event to be
 * sent.
 */
package com.dordeno.mediasource.link;

import android.app.Activity;
import android.content.Context;

import com.dordeno.mediasource.link.tracking.InstallReferrerHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;
import kotlin.reflect.KProperty;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

/**
 * Entry point for building links, reporting ad ids and tracking the install referrer. Get the
 * shared instance through Companion.getInstance.
 */
public final class QuLinkApp {

    public static final Companion Companion = new Companion(null);
    private EventTracker eventTracker;

    /**
     * SYNCHRONIZED lazy runs InstanceFactory at most once, even when several threads call
     * getInstance first at the same time.
     */
    private static final Lazy<QuLinkApp> instanceHolder = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED,
            InstanceFactory.INSTANCE);

    private QuLinkApp() {
    }

    /** The shared instance, as Kotlin callers reach the companion's getInstance. */
    public static QuLinkApp getInstance() {
        return Companion.getInstance();
    }

    public final void setEventTracker(EventTracker eventTracker) {
        // A null tracker throws, with the parameter reported as listener.
        Intrinsics.checkNotNullParameter(eventTracker, "listener");
        this.eventTracker = eventTracker;
    }

    public final EventTracker getEventTracker() {
        return eventTracker;
    }

    /**
     * vcmId, extraStr and linkToWhere are not checked and may be null; the result is whatever the
     * export wrapper returns.
     */
    public final String buildLink(Activity activity, String baseLink, String vcmId, String extraStr, String from,
                                  String idOrName, String linkToWhere) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(baseLink, "baseLink");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(idOrName, "idOrName");
        return com.dordeno.mediasource.link.export.ExportLinkWrapper.INSTANCE.openLink(activity, baseLink,
                vcmId, extraStr, from, idOrName, linkToWhere);
    }

    public final void reportAdIds(final String adid, final String oaid, final LinkCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Either id may be null; the outcome arrives later on the main thread through callback.
        com.dordeno.mediasource.link.tracking.ReportSender.INSTANCE.report(adid, oaid, callback);
    }

    public final void initReferrer(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        // Only exceptions thrown while setting up the connection are caught here; the referrer
        // result itself comes later through the helper's listener.
        try {
            new InstallReferrerHelper().init(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by InstanceFactory to build the shared object.
     */
    public QuLinkApp(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Companion {

        static final KProperty[] $$delegatedProperties = new KProperty[]{(KProperty) Reflection.property1(
                (PropertyReference1) new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "instance", "getInstance()Lcom/dordeno/mediasource/link/QuLinkApp;"))};

        private Companion() {
        }

        public final QuLinkApp getInstance() {
            return QuLinkApp.instanceHolder.getValue();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
