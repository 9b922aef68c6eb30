package com.dordeno.jallarix.vivaiap.warehouse;

import com.dordeno.jallarix.vivaiap.base.model.WarehouseItem;

/**
 * A protocol that anyone interested in keeping track about all changes inside a warehouse must implement.
 *
 */
public interface WarehouseListener {

    /**
     * Indicates that the primary store has received new data.
     */
    void onPrimaryUpdated();

    /**
     * Indicates that the secondary store has received new data.
     */
    void onSecondaryUpdated();

    /**
     * Indicates that an item of one of the stores has changed.
     *
     * @param updateAction positive values for the primary store, negative values for the secondary store.
     * @param item         the changed element.
     */
    void onItemChanged(int updateAction, WarehouseItem item);

}
