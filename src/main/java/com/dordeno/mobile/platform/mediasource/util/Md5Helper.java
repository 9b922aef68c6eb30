/*
 * Hashes a string with MD5 and renders the 16-byte digest as uppercase hex, 32 characters; any
 * exception makes md5 return null.
 */
package com.dordeno.mobile.platform.mediasource.util;

import java.security.MessageDigest;

public class Md5Helper {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String md5(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            byte[] input = value.getBytes();
            digest.update(input, 0, input.length);
            return toHexString(digest.digest(), null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String toHexString(byte[] bytes, String separator) {
        StringBuilder buffer = new StringBuilder(bytes.length * 2);
        int a;
        int i;
        // Every byte but the last gets the optional separator after it, so none trails the string.
        for (i = 0; i < bytes.length - 1; ++i) {
            // High nibble, then low: byte 0xAB gives indexes 10 then 11, appending "AB".
            a = (bytes[i] & 240) >>> 4;
            buffer.append(HEX_DIGITS[a]);
            a = bytes[i] & 15;
            buffer.append(HEX_DIGITS[a]);
            if (separator != null) {
                buffer.append(separator);
            }
        }

        a = (bytes[i] & 240) >>> 4;
        buffer.append(HEX_DIGITS[a]);
        a = bytes[i] & 15;
        buffer.append(HEX_DIGITS[a]);
        return buffer.toString();
    }

}
