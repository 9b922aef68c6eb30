/*
 * Copies a PayResult's code, success flag and message into final fields; a null PayResult gives
 * code -1, success false and an empty message.
 */
package com.dordeno.vivacut.iap.model;

import com.dordeno.jallarix.vivaiap.coffer.PayResult;

public class CofferResult {
    public final boolean success;
    public final int code;
    public final String message;

    public CofferResult(PayResult result) {
        if (result == null) {
            code = -1;
            success = false;
            message = "";
        } else {
            code = result.getCode();
            success = result.isSuccess();
            message = result.getMessage();
        }
    }
}
