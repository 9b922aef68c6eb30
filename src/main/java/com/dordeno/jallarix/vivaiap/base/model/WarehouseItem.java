package com.dordeno.jallarix.vivaiap.base.model;

/**
 * An item kept in a warehouse store, found by its id.
 */
public abstract class WarehouseItem {
    private final String id;

    public WarehouseItem(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
