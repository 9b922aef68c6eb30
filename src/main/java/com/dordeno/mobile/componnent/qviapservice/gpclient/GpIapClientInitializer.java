/*
 * Androidx Startup initializer that creates the Google Play IAP service and registers it in
 * PaymentClientRegistry under CLIENT_GP, so the client is available once startup runs.
 */
package com.dordeno.mobile.componnent.qviapservice.gpclient;

import android.content.Context;

import androidx.startup.Initializer;

import com.dordeno.mobile.componnent.qviapservice.base.client.ClientType;
import com.dordeno.mobile.componnent.qviapservice.base.client.PaymentClientRegistry;

import java.util.List;

public final class GpIapClientInitializer implements Initializer<Object> {
    @Override
    public Object create(Context context) {
        return createClient(context);
    }

    public GpIapService createClient(Context context) {
        GpIapService GpIapService = new GpIapService();
        PaymentClientRegistry.INSTANCE.registerClient(ClientType.CLIENT_GP, GpIapService);
        return GpIapService;
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // With no dependencies, App Startup may run it without ordering it after other
        // initializers.
        return kotlin.collections.CollectionsKt.emptyList();
    }
}
