/*
 * Holds items in a concurrent map keyed by item id, so adding an item whose id is already present
 * replaces the old one. Each non-null add reports event 1 to the listener given at construction,
 * while clear reports nothing. The read methods return fresh list copies.
 */
package com.dordeno.jallarix.vivaiap.warehouse;

import com.dordeno.jallarix.vivaiap.base.model.WarehouseItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A simple implementation of a ItemStore using a hash map.
 *
 */
class MapItemStore<T extends WarehouseItem> implements ItemStore<T> {

    private final Map<String, T> items;
    private final ItemChangeListener<T> listener;

    /**
     * Constructor.
     */
    MapItemStore(ItemChangeListener<T> listener) {
        this.items = new ConcurrentHashMap<>();
        this.listener = listener;
    }

    @Override
    public void addAll(List<T> items) {
        // Null or empty input leaves the store unchanged and fires no events.
        if (items == null || items.isEmpty()) {
            return;
        }
        // Each item is routed through add, so a subclass that overrides add also covers bulk adds.
        for (T item : items) {
            add(item);
        }
    }

    public void add(T item) {
        if (item == null) {
            return;
        }
        items.put(item.getId(), item);
        // event 1: item added
        listener.onChanged(1, item);
    }

    @Override
    public void clear() {
        // No change event is fired for removed items.
        items.clear();
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public List<String> getIds() {
        // This is a snapshot; its order follows the hash map, not insertion order.
        return new ArrayList<>(items.keySet());
    }

    @Override
    public List<T> getAll() {
        return new ArrayList<>(items.values());
    }

    @Override
    public T get(String id) {
        return items.get(id);
    }
}
