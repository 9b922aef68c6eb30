/*
 * Unchecked exception signalling use of the engine before initialization, with a fixed default
 * message or a caller-supplied one.
 */
package com.dordeno.engine.layers.error;

public class QENoInitException extends RuntimeException {
    private static final String errMsg = "sorry, QV-Engine should init first!";

    public QENoInitException() {
        super(errMsg);
    }

    public QENoInitException(String detailMessage) {
        super(detailMessage);
    }
}
