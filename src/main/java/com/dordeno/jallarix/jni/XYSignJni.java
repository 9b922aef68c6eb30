package com.dordeno.jallarix.jni;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signing of the API core. The maker's native signer can't be had; the signature is computed here
 * instead: HMAC-SHA256 over method, channel, path and time stamp (one per line) with the app key, as 64
 * lower-case hex digits. The local server checks it the same way.
 */
public class XYSignJni {

    public String getReqSign(String key, String method, String channel, String path, String stamp) {
        String text = method + "\n" + channel + "\n" + path + "\n" + stamp;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(String.valueOf(key).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(64);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
