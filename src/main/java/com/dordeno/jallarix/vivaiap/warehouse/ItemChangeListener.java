package com.dordeno.jallarix.vivaiap.warehouse;

import com.dordeno.jallarix.vivaiap.base.model.WarehouseItem;

/**
 * Told by a store each time one of its items changes (event 1: added).
 */
interface ItemChangeListener<T extends WarehouseItem> {
    void onChanged(int event, T item);
}
