/*
 * Exposes a purchase service through one abstract worker. Each getter reaches through the worker's
 * warehouse to its primary store of products, its secondary store of purchases or its checker, and
 * payments go straight to the worker. getWorker is called afresh on each access, so every view
 * reads whatever warehouse the worker returns at that moment.
 */
package com.dordeno.jallarix.vivaiap.dispatcher;

import android.content.Context;

import com.dordeno.jallarix.vivaiap.base.model.WarehouseItem;
import com.dordeno.jallarix.vivaiap.payment.PayParam;
import com.dordeno.jallarix.vivaiap.payment.PaymentInformer;
import com.dordeno.jallarix.vivaiap.warehouse.Checker;
import com.dordeno.jallarix.vivaiap.warehouse.ItemStore;

/**
 * The face of a purchase service: its products, its purchases, what is owned, and payments.
 */
public abstract class Dispatcher<T extends WarehouseItem, R extends WarehouseItem> {

    /**
     * Every public method calls this on each use, so it must return a worker whose warehouse is
     * already set.
     */
    protected abstract DispatchWorker<T, R> getWorker();

    /**
     * The products on sale.
     */
    public ItemStore<T> getVipStore() {
        return getWorker().getWarehouse().getPrimaryStore();
    }

    public ItemStore<T> getSkuStore() {
        // The same store as getVipStore under a second name.
        return getVipStore();
    }

    /**
     * The purchases made.
     */
    public ItemStore<R> getGoodsStore() {
        return getWorker().getWarehouse().getSecondaryStore();
    }

    public Checker getAppraiser() {
        return getWorker().getWarehouse().getChecker();
    }

    public DispatchWorker<T, R> getRefresher() {
        return getWorker();
    }

    public void launchPayment(Context context, PayParam payParam, PaymentInformer informer) {
        getWorker().launchPayment(context, payParam, informer);
    }
}
