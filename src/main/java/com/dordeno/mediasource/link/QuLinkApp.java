package com.dordeno.mediasource.link;

import android.app.Activity;
import android.content.Context;

import com.dordeno.mediasource.link.tracking.InstallReferrerHelper;

import d.f.b.g;
import d.f.b.l;
import d.f.b.p;
import d.f.b.q;
import d.f.b.s;
import d.i_2;
import d.j.f_2;
import d.j_2;
import d.n;

/**
 * Entry point for building links, reporting ad ids and tracking the install referrer. Get the
 * shared instance through Companion.getInstance2.
 */
public final class QuLinkApp {

    public static final Companion Companion = new Companion(null);
    /**
     * Stays null until setEventTracker is called. While null, InstallReferrerHelper sends no
     * referrer event.
     */
    private EventTracker eventTracker;

    private static final i_2<QuLinkApp> instanceHolder = j_2.a(n.SYNCHRONIZED,
            (d.f.a.a_2) InstanceFactory.INSTANCE);

    private QuLinkApp() {
    }

    public final void setEventTracker(EventTracker eventTracker) {
        l.j(eventTracker, "listener");
        this.eventTracker = eventTracker;
    }

    public final EventTracker getEventTracker() {
        return eventTracker;
    }

    public final String buildLink(Activity activity, String baseLink, String vcmId, String extraStr, String from,
                                  String idOrName, String linkToWhere) {
        l.j(activity, "activity");
        l.j(baseLink, "baseLink");
        l.j(from, "from");
        l.j(idOrName, "idOrName");
        return com.dordeno.mediasource.link.export.ExportLinkWrapper.INSTANCE.openLink(activity, baseLink,
                vcmId, extraStr, from, idOrName, linkToWhere);
    }

    public final void reportAdIds(final String adid, final String oaid, final LinkCallback callback) {
        l.j(callback, "callback");
        com.dordeno.mediasource.link.tracking.ReportSender.INSTANCE.report(adid, oaid, callback);
    }

    /**
     * Only starts the referrer connection; the data arrives later on the helper's listener. An
     * exception while starting is printed and swallowed, so callers never see a failure.
     */
    public final void initReferrer(Context ctx) {
        l.j(ctx, "ctx");
        try {
            new InstallReferrerHelper().init(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The marker is ignored. This constructor exists so InstanceFactory can build the instance,
     * because the no-argument constructor is private.
     */
    public QuLinkApp(g marker) {
        this();
    }

    public static final class Companion {

        static final f_2[] $$delegatedProperties = new f_2[]{(f_2) s.a(
                (p) new q((d.j.d_2) s.S(Companion.class), "instance", "getInstance()Lcom/dordeno/mediasource/link/QuLinkApp;"))};

        private Companion() {
        }

        /**
         * Reads the shared instance from instanceHolder.
         */
        public final QuLinkApp getInstance2() {
            i_2<QuLinkApp> lazy = QuLinkApp.instanceHolder;
            return (QuLinkApp) lazy.getValue();
        }

        public Companion(g marker) {
            this();
        }
    }
}
