package com.dordeno.mobile.engine.crypto;

/**
 * Plain stand-in for the engine's cipher helper, which is not in the project. Its one caller
 * (GoogleIapServiceImpl) would decrypt the DES-encrypted google key from the resources with it;
 * that key stays hidden, so this stand-in decodes nothing: decrypt gives null and no key is had.
 */
public final class CipherUtils {

    private CipherUtils() {
    }

    /**
     * Decodes nothing: returns null for every algorithm, key and text.
     */
    public static String decrypt(String algorithm, String key, String text) {
        return null;
    }
}
