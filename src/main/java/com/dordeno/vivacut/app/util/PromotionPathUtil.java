package com.dordeno.vivacut.app.util;

import com.dordeno.mobile.component.utils.StorageInfoManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PromotionPathUtil {

    /**
     * Null or empty input throws IllegalArgumentException. Each digest byte becomes two lowercase
     * hex digits, giving 32 characters. Input bytes use the platform default charset.
     */
    public static String md5Hex(String input) {
        if (input != null && input.length() != 0) {
            StringBuffer buffer = new StringBuffer();

            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(input.getBytes());
                byte[] bytes = digest.digest();

                for (int i = 0; i < bytes.length; ++i) {
                    int value = bytes[i] & 255;
                    // Pads single-digit bytes, so 0x0a becomes "0a", not "a".
                    if (value < 16) {
                        buffer.append("0" + Integer.toHexString(value));
                    } else {
                        buffer.append(Integer.toHexString(value));
                    }
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            return buffer.toString();
        } else {
            throw new IllegalArgumentException(
                    "String to encript cannot be null or zero length");
        }
    }

    public static String buildPromotionPath(String url) {
        if (url != null && url.length() != 0) {
            // The extension keeps its dot, so a url ending "clip.mp4" maps to "<md5>.mp4". A url
            // with no dot makes substring(-1) throw.
            String fileExt = url.substring(url.lastIndexOf("."));
            return StorageInfoManager.getInstance().getStoragePath("promotion/") + md5Hex(url) + fileExt;
        } else {
            return null;
        }
    }
}
