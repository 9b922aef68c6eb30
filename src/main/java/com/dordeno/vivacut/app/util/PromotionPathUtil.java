/*
 * Maps a promotion media url to a file in the storage "promotion/" directory. The file is named by
 * the url's MD5 hex plus the extension of its last path segment, so a given url always maps to the
 * same path.
 */
package com.dordeno.vivacut.app.util;

import com.dordeno.mobile.component.utils.StorageInfoManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PromotionPathUtil {

    /**
     * Produces 32 lowercase hex chars from the bytes of the platform default charset. It throws
     * IllegalArgumentException on null or empty input and returns "" if MD5 is unavailable.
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
                    // Zero-pads so each byte is two chars: 0x0a becomes "0a", not "a".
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
            // whose last path segment has no dot gets no extension.
            String path = url.split("[?#]", 2)[0];
            int hostStart = path.indexOf("://");
            int pathStart = hostStart < 0 ? 0 : path.indexOf('/', hostStart + 3);
            String name = pathStart < 0 ? "" : path.substring(path.lastIndexOf('/') + 1);
            int dot = name.lastIndexOf('.');
            String fileExt = dot < 0 ? "" : name.substring(dot);
            // The hash covers the whole url, query included, so "x.mp4?a=1" and "x.mp4?a=2" get
            // different files with the same ".mp4".
            return StorageInfoManager.getInstance().getStoragePath("promotion/") + md5Hex(url) + fileExt;
        } else {
            // Null or empty urls give null instead of a path.
            return null;
        }
    }
}
