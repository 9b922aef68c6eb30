package com.dordeno.jallarix.vivaiap.coffer;

/**
 * A source of goods (products on sale, or purchases), loaded on request.
 */
public interface Coffer<T> {
    void load(DataCallback<T> callback);
}
