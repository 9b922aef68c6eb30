package com.dordeno.mobile.component.utils;

public class ErrorReporter {

    private static ErrorListener listener;

    public interface ErrorListener {
        void onError(Exception exception);
    }

    /**
     * Does nothing while no listener is set.
     */
    static void dispatchError(Exception exception) {
        if (listener != null) {
            listener.onError(exception);
        }
    }
}
