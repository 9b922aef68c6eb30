/*
 * Keeps two map-backed stores of warehouse items and answers id checks against the secondary store
 * through a filter whose answers are memoised per id. Each callback replaces a store's whole
 * content and then notifies the warehouse listener. Every item added also fires a change event,
 * which is passed on as is for the primary store and negated for the secondary store. The
 * secondary store drops memoised answers whenever its content changes. The listener is looked up
 * at event time, so one set after construction still gets events.
 */
package com.dordeno.jallarix.vivaiap.warehouse;

import com.dordeno.jallarix.vivaiap.base.ItemsCallback;
import com.dordeno.jallarix.vivaiap.base.model.WarehouseItem;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Default implementation of a warehouse, caching the filter results per item id.
 *
 */
class CachedWarehouse<T extends WarehouseItem, R extends WarehouseItem> extends Warehouse<T, R> {

    private final ItemStore<T> primaryStore;
    private final ItemStore<R> secondaryStore;
    private final Filter<R> filter;
    /**
     * Shared state: CachingFilter fills this map with answers keyed by item id only, and
     * CachingStore removes entries when the secondary content changes.
     */
    private final Map<String, Boolean> filterCache = new ConcurrentHashMap<>();
    private final Checker checker = new Checker() {
        @Override
        public boolean isValid(String id) {
            // The check always goes through the caching wrapper with the secondary store, so
            // repeated ids reuse the stored answer.
            return filter != null && filter.accept(secondaryStore, id);
        }
    };
    private final ItemsCallback<T> primaryCallback = new ItemsCallback<T>() {

        @Override
        public void onItems(List<T> items) {
            // Clearing fires no events; each item added afterwards fires one change event before
            // onPrimaryUpdated is sent.
            primaryStore.clear();
            primaryStore.addAll(items);
            if (getListener() != null) {
                getListener().onPrimaryUpdated();
            }
        }
    };

    private final ItemsCallback<R> secondaryCallback = new ItemsCallback<R>() {

        @Override
        public void onItems(List<R> items) {
            // Because this store is a CachingStore, clear and addAll here also empty the filter
            // cache.
            secondaryStore.clear();
            secondaryStore.addAll(items);
            if (getListener() != null) {
                getListener().onSecondaryUpdated();
            }
        }
    };

    /**
     * Constructor.
     */
    CachedWarehouse(Filter<R> filter) {
        ItemChangeListener<T> primaryChangeListener = new ItemChangeListener<T>() {
            @Override
            public void onChanged(int event, T item) {
                // The listener is read at each event, so while it is null, events are dropped.
                if (getListener() != null) {
                    int updateAction = event;
                    // Primary events keep their value: 1 stays 1, 2 stays 2, and any other value
                    // passes through unchanged.
                    if (event == 1) {
                        updateAction = 1;
                    } else if (event == 2) {
                        updateAction = 2;
                    }
                    getListener().onItemChanged(updateAction, item);
                }
            }
        };
        this.primaryStore = new MapItemStore<>(primaryChangeListener);

        ItemChangeListener<R> secondaryChangeListener = new ItemChangeListener<R>() {
            @Override
            public void onChanged(int event, R item) {

                if (getListener() != null) {
                    // secondary store events are reported as negative values
                    int action = event;
                    // For example, an add event 1 reaches the listener as -1. Values other than 1
                    // and 2 are passed unchanged.
                    if (event == 1) {
                        action = -1;
                    } else if (event == 2) {
                        action = -2;
                    }
                    getListener().onItemChanged(action, item);
                }
            }
        };
        // This must be a CachingStore so that changes to the secondary content invalidate the
        // cached filter answers.
        this.secondaryStore = new CachingStore(secondaryChangeListener);
        this.filter = new CachingFilter(filter);
    }

    @Override
    public ItemStore<T> getPrimaryStore() {
        return this.primaryStore;
    }

    @Override
    public ItemStore<R> getSecondaryStore() {
        return this.secondaryStore;
    }

    @Override
    public ItemsCallback<T> getPrimaryCallback() {
        return this.primaryCallback;
    }

    @Override
    public ItemsCallback<R> getSecondaryCallback() {
        return this.secondaryCallback;
    }

    private class CachingFilter implements Filter<R> {
        private final Filter<R> filter;

        CachingFilter(Filter<R> filter) {
            this.filter = filter;
        }

        @Override
        public boolean accept(ItemStore<R> store, String id) {
            boolean accepted;
            // An entry may be removed between containsKey and get by a concurrent invalidation;
            // get then returns null, which is treated as rejected.
            if (filterCache.containsKey(id)) {
                Boolean value = filterCache.get(id);
                accepted = value == null ? false : value;
            } else {
                // On a miss, the wrapped filter is asked and its answer is stored under the id
                // alone, whatever store was passed.
                accepted = filter.accept(store, id);
                filterCache.put(id, accepted);
            }
            return accepted;
        }
    }

    private class CachingStore extends MapItemStore<R> {
        CachingStore(ItemChangeListener<R> listener) {
            super(listener);
        }

        @Override
        public void clear() {
            // The cache is cleared as well, since any cached answer may depend on the content
            // being removed.
            filterCache.clear();
            super.clear();
        }

        @Override
        public void add(R item) {
            // Only this id's answer is dropped; cached answers for other ids stay, even if they
            // depended on this item.
            filterCache.remove(item.getId());
            super.add(item);
        }

        @Override
        public void addAll(List<R> items) {
            // The whole cache is dropped even when items is null or empty and the store then
            // ignores them; each item then also passes through add above.
            filterCache.clear();
            super.addAll(items);
        }
    }

    @Override
    public Checker getChecker() {
        return checker;
    }
}
