package com.dordeno.jallarix.vivaiap.base;

import java.util.List;

/**
 * Receives a list of items that replaces a store's contents.
 */
public interface ItemsCallback<T> {
    void onItems(List<T> items);
}
