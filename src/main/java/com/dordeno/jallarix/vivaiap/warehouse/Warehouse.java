package com.dordeno.jallarix.vivaiap.warehouse;

import com.dordeno.jallarix.vivaiap.base.ItemsCallback;
import com.dordeno.jallarix.vivaiap.base.model.WarehouseItem;

/**
 * Holds a primary and a secondary item store, and a filter that decides
 * whether an item id is accepted against the secondary store.
 */
public abstract class Warehouse<T extends WarehouseItem, R extends WarehouseItem> {

    private WarehouseListener listener;

    /**
     * Read at event time by CachedWarehouse, so a listener set after build still takes effect. May
     * be null; every notification checks for that.
     */
    WarehouseListener getListener() {
        return listener;
    }

    /**
     * Sets the listener which will be notified each time a significant event occurs inside the warehouse.
     *
     * @param listener a {@link WarehouseListener} implementation.
     */
    public void setListener(WarehouseListener listener) {
        this.listener = listener;
    }

    /**
     * Gets the primary item store, which allows direct access to its items.
     *
     * @return the store. Never null.
     */
    public abstract ItemStore<T> getPrimaryStore();

    /**
     * Gets the secondary item store.
     *
     * @return the store. Never null.
     */
    public abstract ItemStore<R> getSecondaryStore();

    /**
     * Gets a callback which can be used to update the primary store.
     */
    public abstract ItemsCallback<T> getPrimaryCallback();

    /**
     * Gets a callback which can be used to update the secondary store.
     */
    public abstract ItemsCallback<R> getSecondaryCallback();

    /**
     * Gets a checker which will check the filtering rules.
     *
     * @return the checker. Never null.
     */
    public abstract Checker getChecker();

    /**
     * Builds and setting a new warehouse.
     *
     * @param <T> the primary type. Must implement {@link WarehouseItem}.
     * @param <R> the secondary type. Must implement {@link WarehouseItem}.
     */
    public static final class Builder<T extends WarehouseItem, R extends WarehouseItem> {
        /**
         * The filter is kept as given and wrapped with a per-id result cache in build.
         */
        private Filter<R> filter;
        private WarehouseListener listener;

        /**
         * Constructor.
         *
         * @param filter the filter applied against the secondary store.
         */
        public Builder(Filter<R> filter) {
            this.filter = filter;
        }

        /**
         * Sets the listener which will be notified each time a significant event occurs inside the warehouse.
         *
         * @param listener a {@link WarehouseListener} implementation.
         * @return the builder.
         */
        public Builder<T, R> setListener(WarehouseListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * @return the warehouse.
         */
        public Warehouse<T, R> build() {
            // build always returns a CachedWarehouse; calling it twice gives two independent
            // warehouses sharing the same filter and listener.
            Warehouse<T, R> w = new CachedWarehouse<>(filter);
            // A null listener is allowed; notifications are then skipped.
            w.setListener(listener);
            return w;
        }

    }

}
