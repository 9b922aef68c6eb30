package com.dordeno.mobile.supertimeline.util;

import android.os.Looper;
import android.text.TextUtils;

/**
 * Guards that throw at once and return the checked value, so they can be used inline in
 * assignments.
 */
public class Preconditions {

    /**
     * Ensures that an object reference passed as a parameter to the calling method is not null.
     *
     * @param reference an object reference
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T checkNotNull(T reference) {
        return checkNotNull(reference, "Argument must not be null");
    }

    /**
     * Ensures that an object reference passed as a parameter to the calling method is not null.
     *
     * @param reference    an object reference
     * @param errorMessage the exception message to use if the check fails
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

    /**
     * Ensures that a string passed as a parameter to the calling method is not null or empty.
     *
     * @param str the string to validate
     * @return the non-null, non-empty string that was validated
     * @throws IllegalArgumentException if the string is null or empty
     */
    public static String checkNotEmpty(String str) {
        // TextUtils.isEmpty treats both null and zero length as empty; whitespace-only strings
        // still pass.
        if (TextUtils.isEmpty(str)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        return str;
    }

    /**
     * Ensures that the current thread is the Ui/Main thread.
     *
     * @throws MainThreadException if the current thread is not the Ui/Main thread.
     */
    public static void checkMainThread() {
        // Looper.myLooper is null on a thread without a looper, so such threads also fail this
        // check.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new MainThreadException("Can only be called from the main thread.");
        }
    }
}
