/*
 * Checked exception carrying only a message, with no cause.
 */
package com.dordeno.vivacut.router.app.crash;

public class CrashException extends Exception {
    public CrashException(String message) {
        super(message);
    }
}
