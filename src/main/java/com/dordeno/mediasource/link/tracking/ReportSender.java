/*
 * Sends the given ad ids through ReportApi.changeLink and hands the response to a ReportCallback,
 * running the request on the io scheduler and delivering the result on the Android main thread.
 */
package com.dordeno.mediasource.link.tracking;

import com.dordeno.mediasource.link.LinkCallback;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ReportSender {
    public static final ReportSender INSTANCE = new ReportSender();

    private ReportSender() {
    }

    public final void report(String adid, String oaid, final LinkCallback linkCallback) {
        try {
            Intrinsics.checkNotNullParameter(linkCallback, "callback");
            JSONObject jsonObject = new JSONObject();
            // Null ids are left out, so with both null an empty JSON object is sent.
            if (adid != null) {
                jsonObject.put("adid", adid);
            }
            if (oaid != null) {
                jsonObject.put("oaid", oaid);
            }
            com.dordeno.mobile.platform.report.api.ReportApi.changeLink(jsonObject)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ReportCallback(linkCallback));
        } catch (Throwable thrown) {
            // Rethrows whatever was thrown, including the checked JSONException from put, without
            // wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
