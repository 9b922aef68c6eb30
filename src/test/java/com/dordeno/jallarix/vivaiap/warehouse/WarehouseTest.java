/*
 * Builds a Warehouse from a counting filter and a listener that logs each callback as a number,
 * then feeds its primary and secondary stores through their callbacks. Each onItems call reports
 * an item change and then that store's updated event, with action 1 for the primary store and -1
 * for the secondary one in this run. The checker reuses its filter answer until the secondary
 * store is replaced: a valid purchase flips the answer, and an empty list empties the store and
 * makes the id invalid again.
 */
package com.dordeno.jallarix.vivaiap.warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dordeno.jallarix.vivaiap.base.model.WarehouseItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WarehouseTest {

    static class Item extends WarehouseItem {
        final boolean valid;

        Item(String id, boolean valid) {
            super(id);
            this.valid = valid;
        }
    }

    @Test
    public void checkerCachesFilterUntilPurchasesChange() {
        // Array so the lambda can raise a count the test reads afterwards.
        final int[] filterRuns = {0};
        // The filter sees the secondary store: the primary one holds vip_month as valid, yet the
        // first check is false.
        Filter<Item> filter = (store, id) -> {
            filterRuns[0]++;
            Item item = store.get(id);
            return item != null && item.valid;
        };
        final List<Integer> events = new ArrayList<>();
        Warehouse<Item, Item> warehouse = new Warehouse.Builder<Item, Item>(filter)
                .setListener(new WarehouseListener() {
                    @Override
                    public void onPrimaryUpdated() {
                        // 100 and -100 are markers chosen here to tell the two store events apart
                        // from item actions in one list.
                        events.add(100);
                    }

                    @Override
                    public void onSecondaryUpdated() {
                        events.add(-100);
                    }

                    @Override
                    public void onItemChanged(int updateAction, WarehouseItem item) {
                        events.add(updateAction);
                    }
                }).build();

        warehouse.getPrimaryCallback().onItems(Arrays.asList(new Item("vip_month", true)));
        warehouse.getSecondaryCallback().onItems(Arrays.asList(new Item("vip_month", false)));
        // Each store's item change comes before its updated event.
        assertEquals(Arrays.asList(1, 100, -1, -100), events);

        assertFalse(warehouse.getChecker().isValid("vip_month"));
        assertFalse(warehouse.getChecker().isValid("vip_month"));
        // The second isValid reuses the cached answer: two checks, one filter run.
        assertEquals(1, filterRuns[0]);

        // New purchases replace the old ones and the answer is computed again.
        warehouse.getSecondaryCallback().onItems(Arrays.asList(new Item("vip_month", true)));
        assertTrue(warehouse.getChecker().isValid("vip_month"));
        // Replacing the purchases dropped the cached answer, so the filter ran a second time.
        assertEquals(2, filterRuns[0]);

        // An empty list leaves the store empty.
        warehouse.getSecondaryCallback().onItems(new ArrayList<>());
        assertTrue(warehouse.getSecondaryStore().isEmpty());
        assertFalse(warehouse.getChecker().isValid("vip_month"));
    }
}
