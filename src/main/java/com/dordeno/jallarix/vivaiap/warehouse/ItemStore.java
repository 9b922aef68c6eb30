package com.dordeno.jallarix.vivaiap.warehouse;

import com.dordeno.jallarix.vivaiap.base.model.WarehouseItem;

import java.util.List;

/**
 * Represents an store that can be used as a database,
 * providing all the basic functionalities of it.
 *
 */
public interface ItemStore<T extends WarehouseItem> {

    /**
     * Gets all the ids stored.
     *
     * @return the list of strings.
     */
    List<String> getIds();

    /**
     * Resets the store.
     */
    void clear();

    /**
     * Adds items to the store.
     *
     * @param items the items to add.
     */
    void addAll(List<T> items);

    /**
     * Gets a list with all the items.
     *
     * @return the item list. Never null.
     */
    List<T> getAll();

    /**
     * Whether the store is empty or not.
     *
     * @return `true` if empty.
     */
    boolean isEmpty();

    /**
     * Gets an item by id from the store.
     *
     * @param id the id to query.
     * @return WarehouseItem or null if no such element.
     */
    T get(String id);

}
