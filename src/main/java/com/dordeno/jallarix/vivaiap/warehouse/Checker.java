package com.dordeno.jallarix.vivaiap.warehouse;

/**
 * Checks item ids against the filter of the secondary store.
 *
 */
public interface Checker extends Appraiser {

    /**
     * Checks if an item id is accepted by given filter.
     *
     * @param id the item's unique identifier.
     * @return `true` if valid.
     */
    boolean isValid(String id);

}
