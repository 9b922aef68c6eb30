/*
 * Queries the install referrer once per init call and forwards its details as one tracking event.
 * init builds a client, stores it in the field and starts the connection; the listener reads the
 * field back when setup finishes, sends the event through the tracker registered on the shared
 * QuLinkApp, then ends the connection. Nothing is retried and nothing is returned to the caller.
 */
package com.dordeno.mediasource.link.tracking;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.dordeno.mediasource.link.EventTracker;
import com.dordeno.mediasource.link.QuLinkApp;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class InstallReferrerHelper {
    private InstallReferrerClient referrerClient;

    public final void init(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        InstallReferrerClient client = InstallReferrerClient.newBuilder(ctx).build();
        // Throws if the builder returned null, before the field is assigned.
        Intrinsics.checkNotNullExpressionValue(client, "newBuilder(ctx)\n        .build()");
        referrerClient = client;
        if (client == null) {
            Intrinsics.throwUninitializedPropertyAccessException("referrerClient");
            throw null;
        }
        client.startConnection(new InstallReferrerStateListener() {
            @Override // com.android.installreferrer.api.InstallReferrerStateListener
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Other codes, such as service unavailable or feature not supported, are dropped
                // and no event is sent.
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        // Reads the field rather than the captured client; both hold the same
                        // object unless init runs again on this helper before setup finishes.
                        InstallReferrerClient installReferrerClient = InstallReferrerHelper.this.referrerClient;
                        if (installReferrerClient == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("referrerClient");
                            throw null;
                        }
                        ReferrerDetails details = installReferrerClient.getInstallReferrer();
                        Intrinsics.checkNotNullExpressionValue(details, "referrerClient.installReferrer");
                        String installReferrer = details.getInstallReferrer();
                        Intrinsics.checkNotNullExpressionValue(installReferrer, "response.installReferrer");
                        // Both timestamps are in seconds and are sent as decimal strings, so a
                        // value of 125 becomes "125".
                        long referrerClickTime = details.getReferrerClickTimestampSeconds();
                        long appInstallTime = details.getInstallBeginTimestampSeconds();
                        boolean instantExperienceLaunched = details.getGooglePlayInstantParam();
                        boolean googlePlayInstantParam = details.getGooglePlayInstantParam();
                        String installVersion = details.getInstallVersion();
                        // The tracker is looked up when the callback runs, not when init ran; if
                        // none is set, the details are read and discarded.
                        EventTracker eventTracker = QuLinkApp.Companion.getInstance().getEventTracker();
                        if (eventTracker != null) {
                            HashMap<String, String> eventParams = new HashMap<>();
                            eventParams.put("referrerUrl", installReferrer);
                            eventParams.put("referrerClickTime", String.valueOf(referrerClickTime));
                            eventParams.put("appInstallTime", String.valueOf(appInstallTime));
                            eventParams.put("instantExperienceLaunched", String.valueOf(instantExperienceLaunched));
                            eventParams.put("googlePlayInstantParam", String.valueOf(googlePlayInstantParam));
                            eventParams.put("installVersion", installVersion);
                            eventTracker.track("Dev_Event_GP_Referrer_2", eventParams);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs for every response code, so the client is released whether or not the query
                // succeeded.
                client.endConnection();
            }

            @Override // com.android.installreferrer.api.InstallReferrerStateListener
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }
}
