/*
 * Reads and deletes order records stored as JSON strings, keyed by order ID, in a private
 * SharedPreferences file, and parses them into GoodsQuery with Gson. The preferences are opened on
 * first use.
 */
package com.dordeno.mobile.componnent.qviapservice.gpclient;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.dordeno.mobile.componnent.qviapservice.base.model.GoodsQuery;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class GpConsumeOrderStore {

    public static final GpConsumeOrderStore INSTANCE = new GpConsumeOrderStore();

    /**
     * Resolved on the first getPrefs call through PrefsProvider, which reads the config stored by
     * GpState.init, so init must have run before then.
     */
    private static final Lazy prefsLazy = LazyKt.lazy(PrefsProvider.INSTANCE);

    private GpConsumeOrderStore() {
    }

    public final void removeOrder(String orderId) {
        getPrefs().edit().remove(orderId).apply();
    }

    public final GoodsQuery getOrder(String orderId) {
        final String string = getPrefs().getString(orderId, null);
        // A missing or empty entry returns null, and so does JSON that Gson cannot parse.
        if (string == null || string.length() == 0) {
            return null;
        }

        try {
            return new Gson().fromJson(string, GoodsQuery.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private final SharedPreferences getPrefs() {
        return (SharedPreferences) prefsLazy.getValue();
    }

}
