package com.dordeno.jallarix.vivaiap.coffer;

/**
 * A coffer result as the purchase service reports it to the screens.
 */
public class CofferInfo extends CofferResult {
    public CofferInfo(boolean success, int code, String message) {
        super(success, code, message);
    }
}
