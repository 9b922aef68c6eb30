/*
 * Unchecked Android runtime exception that carries only a message.
 */
package com.dordeno.mobile.supertimeline.util;

import android.util.AndroidRuntimeException;

public final class MainThreadException extends AndroidRuntimeException {

    public MainThreadException(String msg) {
        super(msg);
    }
}
