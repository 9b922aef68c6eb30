package com.dordeno.jallarix.vivaiap.warehouse;

import com.dordeno.jallarix.vivaiap.base.model.WarehouseItem;

/**
 * A filter that just accepts or rejects items based on item's id.
 *
 */
public interface Filter<T extends WarehouseItem> {

    /**
     * Checks whether the incoming items should be included or excluded.
     *
     * @param store the current store containing the items.
     * @param id    the item's unique identifier.
     * @return `true` if accepted.
     */
    boolean accept(ItemStore<T> store, String id);

}
