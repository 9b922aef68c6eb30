package com.dordeno.jallarix.vivaiap.coffer;

/**
 * The outcome of a coffer operation: whether it worked, a code and a message.
 */
public interface PayResult {
    boolean isSuccess();

    int getCode();

    String getMessage();
}
