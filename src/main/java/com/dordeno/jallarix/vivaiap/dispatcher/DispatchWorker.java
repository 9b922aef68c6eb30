/*
 * Subclasses supply every part through the create methods; each part is made on first use by a
 * synchronized getter and cached in its field. refreshSkus feeds the warehouse's primary store and
 * refreshPurchases its secondary store, and each reports every outcome to the CofferListener.
 * launchPayment wraps the caller's informer so that a successful payment starts a purchases reload
 * before the payment callback and then the informer hear the result.
 */
package com.dordeno.jallarix.vivaiap.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.dordeno.jallarix.vivaiap.base.model.WarehouseItem;
import com.dordeno.jallarix.vivaiap.coffer.Coffer;
import com.dordeno.jallarix.vivaiap.coffer.CofferListener;
import com.dordeno.jallarix.vivaiap.coffer.DataCallback;
import com.dordeno.jallarix.vivaiap.coffer.DataResult;
import com.dordeno.jallarix.vivaiap.payment.PayCallback;
import com.dordeno.jallarix.vivaiap.payment.PayChannel;
import com.dordeno.jallarix.vivaiap.payment.PayParam;
import com.dordeno.jallarix.vivaiap.payment.PayResult;
import com.dordeno.jallarix.vivaiap.payment.PaymentClient;
import com.dordeno.jallarix.vivaiap.payment.PaymentInformer;
import com.dordeno.jallarix.vivaiap.warehouse.Filter;
import com.dordeno.jallarix.vivaiap.warehouse.Warehouse;
import com.dordeno.jallarix.vivaiap.warehouse.WarehouseListener;

import org.json.JSONObject;

import java.util.List;

/**
 * Joins the parts of a purchase service: the products (T) and purchases (R) coffers fill a
 * warehouse, whose filter decides what is owned; payments go through the pay channels, and a
 * successful payment reloads the purchases.
 */
public abstract class DispatchWorker<T extends WarehouseItem, R extends WarehouseItem> {
    /**
     * These fields start null and are filled only through their getters; code reading a field
     * directly could see a part not yet created.
     */
    private Warehouse<T, R> warehouse;
    private Coffer<T> skuCoffer;
    private Coffer<R> purchaseCoffer;
    private PaymentClient paymentManager;
    private PayCallback paymentCallback;
    private CofferListener<T, R> cofferListener;

    protected abstract Filter<R> createPurchaseWarehouse();

    protected abstract WarehouseListener createWarehouseListener();

    protected abstract Coffer<T> createSkuCoffer();

    protected abstract Coffer<R> createPurchaseCoffer();

    protected abstract PaymentClient createPaymentManager();

    protected abstract PayCallback createPaymentCallback();

    protected abstract CofferListener<T, R> createCofferListener();

    /**
     * Synchronized so that two threads can't each build a warehouse; the first call builds it from
     * the subclass's filter and listener, and later calls return that same instance.
     */
    public synchronized Warehouse<T, R> getWarehouse() {
        if (warehouse == null) {
            warehouse = new Warehouse.Builder<T, R>(createPurchaseWarehouse())
                    .setListener(createWarehouseListener())
                    .build();
        }
        return warehouse;
    }

    /**
     * A factory that returns null leaves the field null, so it is called again on the next use.
     */
    private synchronized Coffer<T> getSkuCoffer() {
        if (skuCoffer == null) {
            skuCoffer = createSkuCoffer();
        }
        return skuCoffer;
    }

    private synchronized Coffer<R> getPurchaseCoffer() {
        if (purchaseCoffer == null) {
            purchaseCoffer = createPurchaseCoffer();
        }
        return purchaseCoffer;
    }

    private synchronized PaymentClient getPaymentManager() {
        if (paymentManager == null) {
            paymentManager = createPaymentManager();
        }
        return paymentManager;
    }

    private synchronized PayCallback getPaymentCallback() {
        if (paymentCallback == null) {
            paymentCallback = createPaymentCallback();
        }
        return paymentCallback;
    }

    private synchronized CofferListener<T, R> getCofferListener() {
        if (cofferListener == null) {
            cofferListener = createCofferListener();
        }
        return cofferListener;
    }

    /**
     * Empties both stores, so the next refresh starts from nothing.
     */
    public void reset() {
        // Calling getWarehouse here builds the warehouse if no refresh has happened yet.
        getWarehouse().getPrimaryStore().clear();
        getWarehouse().getSecondaryStore().clear();
    }

    /**
     * Loads the products, then the purchases, into the warehouse.
     */
    public void refresh() {
        // Both loads are started one after the other; which finishes first depends on the coffers,
        // since each reports through its own callback.
        refreshSkus();
        refreshPurchases();
    }

    public void refreshSkus() {
        Coffer<T> coffer = getSkuCoffer();
        // Without a coffer the refresh does nothing and the listener hears nothing.
        if (coffer == null) {
            return;
        }
        coffer.load(new DataCallback<T>() {
            @Override
            public void onResult(DataResult result, List<T> data) {
                // A failed load leaves the store as it was, yet the listener still gets the result
                // and data, so screens can show the failure.
                if (result.isSuccess()) {
                    getWarehouse().getPrimaryCallback().onItems(data);
                }
                CofferListener<T, R> listener = getCofferListener();
                if (listener != null) {
                    listener.onVipGoodsChanged(result, data);
                }
            }
        });
    }

    public void refreshPurchases() {
        Coffer<R> coffer = getPurchaseCoffer();
        if (coffer == null) {
            return;
        }
        coffer.load(new DataCallback<R>() {
            @Override
            public void onResult(DataResult result, List<R> data) {
                // The same rule as for products: only a successful load replaces the purchases
                // store.
                if (result.isSuccess()) {
                    getWarehouse().getSecondaryCallback().onItems(data);
                }
                CofferListener<T, R> listener = getCofferListener();
                if (listener != null) {
                    listener.onGoodsChanged(result, data);
                }
            }
        });
    }

    /**
     * Pays through the channel the param names; the informer and the payment callback hear the
     * result, and a successful payment reloads the purchases. Without an activity or a channel
     * the payment fails at once.
     */
    public void launchPayment(Context context, final PayParam payParam, final PaymentInformer informer) {
        PaymentClient manager = getPaymentManager();
        // A null payment client also yields a null channel, which leads to the immediate failure
        // below.
        PayChannel channel = manager == null ? null : manager.getChannel(payParam.getPayChannel());
        Activity activity = findActivity(context);
        // The wrapper's order is fixed: it starts the purchases reload first, then tells the
        // payment callback, and last the caller's informer.
        PaymentInformer resultInformer = new PaymentInformer() {
            @Override
            public void onPayResult(PayResult result, String extraData) {
                if (result.isSuccess()) {
                    refreshPurchases();
                }
                PayCallback callback = getPaymentCallback();
                if (callback != null) {
                    callback.onResult(result);
                }
                if (informer != null) {
                    informer.onPayResult(result, extraData);
                }
            }

            @Override
            public JSONObject getExtra() {
                // The channel's extra data comes from the caller's informer, or null when none was
                // given.
                return informer != null ? informer.getExtra() : null;
            }
        };
        // The channel is checked before the activity, so its message wins when both are missing;
        // the failure, code -1, reaches all listeners before this method returns and starts no
        // reload.
        if (channel == null || activity == null) {
            resultInformer.onPayResult(new PayResult(false, -1,
                    channel == null ? "no pay channel " + payParam.getPayChannel() : "no activity",
                    null, payParam.getGoodsId()), null);
            return;
        }
        // The informer is set before pay so that the channel reports to the wrapper, not to
        // whatever informer it held before.
        channel.setInformer(resultInformer);
        channel.pay(activity, payParam);
    }

    /**
     * Unwraps ContextWrapper layers, e.g. a themed context around an activity gives that activity;
     * a chain ending without one, or a null context, gives null.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
