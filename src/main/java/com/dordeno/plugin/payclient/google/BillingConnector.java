/*
 * Owns one Google Play BillingClient and runs connection attempts through the main-thread
 * scheduler. connect builds the client, then runs a connection task. runWhenReady wraps a caller's
 * success and failure actions in the same kind of task. A task runs success at once if the client
 * is ready, fails fast if another attempt is in flight, and otherwise starts a connection. Each
 * attempt's start, result and disconnect go through forwardingListener to the PurchaseListener
 * last set.
 */
package com.dordeno.plugin.payclient.google;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;

import core.android.main.scheduler.MainThreadScheduler;

class BillingConnector{


    interface ClientReadyCallback{
        void onClientReady(BillingClient client);
    }

    private GooglePaymentManager.PurchaseListener connectionListener;
    /**
     * Each call is null-checked, so events are dropped while no listener is set;
     * setConnectionListener can swap the target at any time.
     */
    private final GooglePaymentManager.PurchaseListener forwardingListener = new GooglePaymentManager.PurchaseListener() {
        @Override
        public void onPurchaseStarted() {
            if (connectionListener != null){
                connectionListener.onPurchaseStarted();
            }
        }

        @Override
        public void onPurchaseResult(boolean isSuccess, String msg) {
            if (connectionListener != null){
                connectionListener.onPurchaseResult(isSuccess,msg);
            }
        }

        @Override
        public void onDisconnected() {
            if (connectionListener != null){
                connectionListener.onDisconnected();
            }
        }
    };
    private BillingClient billingClient;
    /**
     * Set before a check or attempt and cleared when it finishes, when setup reports a result, or
     * when the service disconnects, so attempts never overlap.
     */
    private boolean connecting = false;

    void setConnectionListener(GooglePaymentManager.PurchaseListener listener) {
        this.connectionListener = listener;
    }

    void connect(final Context context, final PurchasesUpdatedListener params, final ClientReadyCallback callback){

        executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The Play Billing library requires enablePendingPurchases before build.
                billingClient = BillingClient.newBuilder(context).enablePendingPurchases()
                        .setListener(params)
                        .build();
                // The callback receives the client before the first connection attempt starts.
                if (callback != null){
                    callback.onClientReady(billingClient);
                }
                createDefaultTask().run();
            }
        });

    }

    void runWhenReady(Runnable onSuccess, Runnable onFailure){
        // createTask runs now, on the calling thread, so if connect's runnable has not yet built
        // the client, an empty task is queued and neither callback ever runs.
        executeOnMainThread(createTask(onSuccess, onFailure));
    }

    private Runnable createDefaultTask(){
        return createTask(null, null);
    }

    // Runs onSuccess once the client is connected, connecting first if needed; onFailure runs when
    // a connection attempt is already in progress or the connection fails.
    private Runnable createTask(final Runnable onSuccess, final Runnable onFailure){
        // billingClient is checked once, when the task is created; the returned runnable keeps
        // that outcome even if the client is built later.
        if (billingClient == null){
            return new Runnable() {
                @Override
                public void run() {
                }
            };
        }
        return new Runnable() {
            @Override
            public void run() {
                // A request made while an attempt is in progress runs its onFailure at once
                // instead of waiting.
                if (connecting){
                    if (onFailure != null){
                        onFailure.run();
                    }
                    return;
                }
                connecting = true;
                // Already connected: onSuccess runs and the flag is released without any start or
                // result event reaching the listener.
                if (billingClient.isReady()){
                    if (onSuccess != null){
                        onSuccess.run();
                    }
                    connecting = false;
                    return;
                }

                forwardingListener.onPurchaseStarted();
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult result) {
                        // OK runs onSuccess, then reports success with the OK code as text; any
                        // other code runs onFailure and reports that code, e.g. "3".
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK){
                            if (onSuccess != null){
                                onSuccess.run();
                            }
                            forwardingListener.onPurchaseResult(true, String.valueOf(BillingClient.BillingResponseCode.OK));
                        }else {
                            if (onFailure != null){
                                onFailure.run();
                            }
                            forwardingListener.onPurchaseResult(false, String.valueOf(result.getResponseCode()));
                        }
                        connecting = false;
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        // Clears connecting so a later task can reconnect; neither onSuccess nor
                        // onFailure runs on this path.
                        forwardingListener.onDisconnected();
                        connecting = false;
                    }
                });
            }
        };
    }

    private void executeOnMainThread(final Runnable runnable){
        // A null runnable is skipped inside the scheduled job.
        MainThreadScheduler.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

}
