/*
 * Wraps error messages in an Exception and hands them to a single static listener; when no
 * listener is set, the report is dropped without effect.
 */
package com.dordeno.mobile.component.utils;

public class ErrorReporter {

    private static ErrorListener listener;

    public interface ErrorListener {
        void onError(Exception exception);
    }

    public static void reportError(String message) {
        dispatchError(new Exception(message));
    }

    /**
     * Package-private, so other classes in this package can pass an existing exception instead of
     * only a message.
     */
    static void dispatchError(Exception exception) {
        if (listener != null) {
            listener.onError(exception);
        }
    }
}
