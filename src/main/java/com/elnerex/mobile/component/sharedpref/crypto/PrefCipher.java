/*
 * getInstance keeps one cipher in a volatile field and rebuilds it only when the caller's package
 * name differs, so callers in one app share a key. encrypt and decrypt each make a fresh
 * javax.crypto.Cipher, so no Cipher object is shared between calls. Text is readable by decrypt
 * only with the same package name.
 */
package com.elnerex.mobile.component.sharedpref.crypto;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible string cipher for stored values and request bodies: AES/ECB/PKCS5Padding with a
 * 128-bit key made of the first 16 bytes of SHA-256(package name); text is Base64 (NO_WRAP).
 */
public final class PrefCipher {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static volatile PrefCipher instance;

    private final String packageName;
    private final SecretKeySpec key;

    private PrefCipher(String packageName) {
        this.packageName = packageName;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(packageName.getBytes(StandardCharsets.UTF_8));
            byte[] raw = new byte[16];
            System.arraycopy(digest, 0, raw, 0, raw.length);
            key = new SecretKeySpec(raw, "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static PrefCipher getInstance(Context context) {
        String packageName = context.getPackageName();
        PrefCipher cipher = instance;
        // Two threads may both see null and each build a cipher; the last write wins, and both
        // hold the same key from the same name.
        if (cipher == null || !packageName.equals(cipher.packageName)) {
            cipher = new PrefCipher(packageName);
            instance = cipher;
        }
        return cipher;
    }

    public String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS5 padding adds 1 to 16 bytes, so a 5-byte text gives one 16-byte block, which is 24
        // Base64 characters.
        byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String encoded) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        // Text that is not Base64, or that does not decode to whole padded blocks, makes decode or
        // doFinal throw to the caller.
        byte[] out = cipher.doFinal(Base64.decode(encoded, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }
}
