/*
 * Names cache files so the same url always gives the same name and different urls almost never
 * collide. The name is 32 lowercase hex digits, plus the url's extension when it has one.
 */
package com.dordeno.xyvideoplayer.proxy.file;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names a url's cache file: the MD5 of the url, with the url's extension if it has one.
 */
public class FileNameGenerator {
    public String generate(String url) {
        // For example, ".../clip.mp4" gives "mp4", and the name becomes the hash plus ".mp4". With
        // no extension, the bare hash is used.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String name = md5(url);
        return TextUtils.isEmpty(extension) ? name : name + "." + extension;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // "%02x" formats a negative byte as its unsigned value, so each byte always gives
                // exactly two hex digits.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
