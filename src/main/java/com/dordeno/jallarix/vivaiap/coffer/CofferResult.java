/*
 * Success flag, code and message of a coffer operation, fixed when built.
 */
package com.dordeno.jallarix.vivaiap.coffer;

public class CofferResult implements CofferResponse {
    /**
     * All three fields are final, so one result instance can be handed to several listeners.
     */
    private final boolean success;
    private final int code;
    private final String message;

    public CofferResult(boolean success, int code, String message) {
        this.success = success;
        this.code = code;
        this.message = message;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
