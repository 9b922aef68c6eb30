/*
 * Wires a Dispatcher to a test Worker whose factory methods supply its collaborators: a fixed SKU
 * list, a purchase list read from the test's own field, a filter that passes an id only when its
 * purchase is flagged valid, a channel registry that knows one channel, and a callback that
 * records payment results. refresh loads both lists into the stores the appraiser reads.
 * launchPayment looks up the channel named in PayParam, lets it pay, and reports the outcome to
 * both the informer and the worker's callback. The test checks store contents and validity after
 * refresh, then a cancelled payment and a payment on an unknown channel.
 */
package com.dordeno.jallarix.vivaiap.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.dordeno.jallarix.vivaiap.base.model.WarehouseItem;
import com.dordeno.jallarix.vivaiap.coffer.Coffer;
import com.dordeno.jallarix.vivaiap.coffer.CofferListener;
import com.dordeno.jallarix.vivaiap.coffer.CofferResult;
import com.dordeno.jallarix.vivaiap.coffer.DataResult;
import com.dordeno.jallarix.vivaiap.payment.ChannelRegistry;
import com.dordeno.jallarix.vivaiap.payment.PayCallback;
import com.dordeno.jallarix.vivaiap.payment.PayChannel;
import com.dordeno.jallarix.vivaiap.payment.PayClient;
import com.dordeno.jallarix.vivaiap.payment.PayParam;
import com.dordeno.jallarix.vivaiap.payment.PayResult;
import com.dordeno.jallarix.vivaiap.payment.PaymentClient;
import com.dordeno.jallarix.vivaiap.payment.PaymentInformer;
import com.dordeno.jallarix.vivaiap.warehouse.Filter;
import com.dordeno.jallarix.vivaiap.warehouse.WarehouseListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Products and purchases fill the warehouse; payments go through the named channel and a
 * cancelled one leaves nothing owned.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DispatcherTest {

    /**
     * Warehouse item with an id and a valid flag that only the purchase filter reads.
     */
    static class Goods extends WarehouseItem {
        final boolean valid;

        Goods(String id, boolean valid) {
            super(id);
            this.valid = valid;
        }
    }

    /** A channel that answers as the billing stand-in does: cancelled, no purchases. */
    static class CancellingChannel extends PayClient {
        /**
         * Goods id of the last pay call, so the test can see which product reached the channel.
         */
        String paidFor;

        CancellingChannel() {
            super("pay_channel_test");
        }

        @Override
        public void pay(Activity activity, PayParam payParam) {
            // Records the id, then answers within the same call with a result the informer sees as
            // unsuccessful, so the test can assert right after launchPayment returns.
            paidFor = payParam.getGoodsId();
            onPayResult(activity, false, 1, "1", "[]");
        }
    }

    /**
     * Shared with the purchase coffer, which copies it on every load; adding to it changes what
     * the next refresh delivers.
     */
    final List<Goods> purchases = new ArrayList<>();
    /**
     * Counts purchase coffer loads, so the test can tell whether a payment triggered a reload.
     */
    int purchaseLoads;
    final List<PayResult> workerResults = new ArrayList<>();
    /**
     * One instance, returned by the registry and inspected by the test.
     */
    final CancellingChannel channel = new CancellingChannel();

    class Worker extends DispatchWorker<Goods, Goods> {
        @Override
        protected Filter<Goods> createPurchaseWarehouse() {
            // An id passes only when the purchase store has it and its flag is true; vip_year,
            // never purchased, fails.
            return (store, id) -> store.get(id) != null && store.get(id).valid;
        }

        @Override
        protected WarehouseListener createWarehouseListener() {
            return null;
        }

        @Override
        protected Coffer<Goods> createSkuCoffer() {
            // Answers at once with two products, both flagged false; the flag matters only to the
            // purchase filter, which reads the purchase store.
            return callback -> callback.onResult(new DataResult(true, 0, "0"),
                    Arrays.asList(new Goods("vip_year", false), new Goods("vip_month", false)));
        }

        @Override
        protected Coffer<Goods> createPurchaseCoffer() {
            return callback -> {
                purchaseLoads++;
                // Hands out a copy, so the warehouse never receives the test's own list.
                callback.onResult(new DataResult(true, 0, "0"), new ArrayList<>(purchases));
            };
        }

        @Override
        protected PaymentClient createPaymentManager() {
            return new ChannelRegistry() {
                @Override
                public PayChannel getChannel(String name) {
                    // Exact name match against the one test channel; any other name gets null,
                    // which the second launchPayment relies on.
                    return channel.getName().equals(name) ? channel : null;
                }
            };
        }

        @Override
        protected PayCallback createPaymentCallback() {
            return workerResults::add;
        }

        @Override
        protected CofferListener<Goods, Goods> createCofferListener() {
            return null;
        }
    }

    @Test
    public void refreshFillsTheStoresAndCancelledPaymentOwnsNothing() {
        final Worker worker = new Worker();
        Dispatcher<Goods, Goods> dispatcher = new Dispatcher<Goods, Goods>() {
            @Override
            protected DispatchWorker<Goods, Goods> getWorker() {
                return worker;
            }
        };
        // vip_month is owned and flagged valid before refresh, so afterwards only vip_month passes
        // the filter.
        purchases.add(new Goods("vip_month", true));
        dispatcher.getRefresher().refresh();
        // The vip store holds the two SKUs, not the single purchase.
        assertEquals(2, dispatcher.getVipStore().getAll().size());
        assertTrue(dispatcher.getAppraiser().isValid("vip_month"));
        assertFalse(dispatcher.getAppraiser().isValid("vip_year"));

        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        final List<PayResult> heard = new ArrayList<>();
        PaymentInformer informer = (result, extraData) -> heard.add(result);
        // Load count before paying, compared afterwards to show the failed payment triggered no
        // reload.
        int loadsBefore = purchaseLoads;
        dispatcher.launchPayment(activity, new PayParam.Builder("pay_channel_test", "vip_year").build(), informer);

        assertEquals("vip_year", channel.paidFor);
        assertEquals(1, heard.size());
        assertFalse(heard.get(0).isSuccess());
        // A failed payment carries no order id.
        assertNull(heard.get(0).getOrderId());
        assertEquals(1, workerResults.size());
        // A failed payment reloads nothing and owns nothing new.
        assertEquals(loadsBefore, purchaseLoads);
        assertFalse(dispatcher.getAppraiser().isValid("vip_year"));

        // An unknown channel fails at once.
        dispatcher.launchPayment(activity, new PayParam.Builder("pay_channel_none", "vip_year").build(), informer);
        // The informer hears the unknown-channel failure as its second result.
        assertEquals(2, heard.size());
        assertFalse(heard.get(1).isSuccess());
    }
}
