/*
 * Kotlin zero-argument function that opens the private "Iap_Gp_Consume_Order" preferences from the
 * context in GpState's config. GpConsumeOrderStore passes it to LazyKt.lazy, so the file is opened
 * once.
 */
package com.dordeno.mobile.componnent.qviapservice.gpclient;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PrefsProvider extends Lambda implements Function0 {

    public static final PrefsProvider INSTANCE = new PrefsProvider();

    public final SharedPreferences openPrefs() {
        return GpState.getIapContext().getContext()
                .getSharedPreferences("Iap_Gp_Consume_Order", Context.MODE_PRIVATE);
    }

    @Override
    public Object invoke() {
        return this.openPrefs();
    }

    PrefsProvider() {
        // Arity 0 matches Function0, the interface invoke implements.
        super(0);
    }
}
