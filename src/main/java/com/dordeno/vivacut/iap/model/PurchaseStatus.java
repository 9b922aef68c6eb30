/*
 * Immutable pair of a validity flag and its reason, fixed at construction.
 */
package com.dordeno.vivacut.iap.model;

public class PurchaseStatus {
    public final boolean valid;
    public final String reason;

    public PurchaseStatus(boolean valid, String reason) {
        this.valid = valid;
        this.reason = reason;
    }
}
