package com.dordeno.jallarix.vivaiap.warehouse;

/**
 * Tells whether an item (a purchase, by its id) counts as owned.
 */
public interface Appraiser {
    boolean isValid(String id);
}
