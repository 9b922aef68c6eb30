package com.dordeno.jallarix.vivaiap.coffer;

/**
 * The outcome of one load of a data loader.
 */
public class DataResult extends CofferResult {
    public DataResult(boolean success, int code, String message) {
        super(success, code, message);
    }
}
