/*
 * Caches a text payload per prefix and URL, each pair in its own MMKV store that is opened once
 * and kept in a static map. saveInfo writes the payload, a signature and the current time.
 * loadInfo returns the payload only while the caller's signature matches the stored one. isExpired
 * and updateTime work on the stored time alone, so a caller can check freshness and renew the
 * timestamp without rewriting the payload.
 */
package com.dordeno.mobile.platform.template;

import android.text.TextUtils;

import com.dordeno.mobile.component.utils.AppHolder;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;

public class TemplateCache {

    private static HashMap<String, MMKV> mHashMap = new HashMap<>();

    private static MMKV getCache(String prefix, String url) {
        initMmkv();
        // The store id is the prefix plus the URL with '/', '.' and ':' removed, so "p" with
        // "a.b/c" gives "pabc"; URLs that differ only in those characters share a store.
        String realKey = prefix + url.replace("/", "").replace(".", "").replace(":", "");
        MMKV mmkv = mHashMap.get(realKey);
        if (mmkv == null) {
            mmkv = MMKV.mmkvWithID(realKey);
            mHashMap.put(realKey, mmkv);
        }
        return mmkv;
    }

    private static void initMmkv() {
        String mPrivatePath = MMKV.getRootDir();
        if (TextUtils.isEmpty(mPrivatePath)) {
            MMKV.initialize(AppHolder.getApplication().getApplicationContext());
        }
    }

    public static void saveInfo(String prefix, String url, String info, String signature) {
        MMKV mmkv = getCache(prefix, url);
        mmkv.encode("info", info);
        // The signature key includes the prefix, so loadInfo must be called with the same prefix
        // to find it.
        mmkv.encode("signature" + prefix, signature);
        mmkv.encode("time", System.currentTimeMillis());
    }

    public static void updateTime(String prefix, String url) {
        MMKV mmkv = getCache(prefix, url);
        mmkv.encode("time", System.currentTimeMillis());
    }

    public static String loadInfo(String prefix, String url, String signature) {
        MMKV mmkv = getCache(prefix, url);
        String cacheSignature = mmkv.decodeString("signature" + prefix);
        // A null signature counts as changed, so it never returns cached info.
        boolean signatureChanged = signature == null || !signature.equals(cacheSignature);
        if (signatureChanged) {
            return null;
        }
        return mmkv.decodeString("info");
    }

    public static boolean isExpired(String prefix, String url) {
        MMKV mmkv = getCache(prefix, url);
        long time = mmkv.decodeLong("time");
        long cacheTime = System.currentTimeMillis() - time;
        // The limit is 4 hours, 14,400,000 ms; an unwritten time decodes as 0, which reads as
        // expired.
        return cacheTime >= (4 * 60 * 60 * 1000);
    }
}
