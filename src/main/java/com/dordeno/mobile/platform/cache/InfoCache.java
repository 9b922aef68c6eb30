/*
 * Keeps one SharedPrefs store per base URL and saves a single info string with a save time in it.
 * init must run before the first getPrefs call that creates a store, because the factory receives
 * the stored context. Stores already created are reused from the static map.
 */
package com.dordeno.mobile.platform.cache;

import android.content.Context;
import android.text.TextUtils;

import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;
import com.elnerex.mobile.component.sharedpref.SharedPrefs;

import java.util.HashMap;

public class InfoCache {
    private Context context;

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Static, so stores are shared by every InfoCache instance even though each instance keeps its
     * own context.
     */
    private static HashMap<String, SharedPrefs> mHashMap = new HashMap<>();

    public SharedPrefs getPrefs(String baseUrl) {
        String key = baseUrl.replace("/", "").replace(".", "").replace(":", "");
        SharedPrefs mPrefs = mHashMap.get(key);
        if (mPrefs == null) {
            mPrefs = SharedPrefFactory.newInstance(context, key);
            mHashMap.put(key, mPrefs);
        }
        return mPrefs;
    }

    public String getInfo(String baseUrl) {
        return getPrefs(baseUrl).getString("info", null);
    }

    public void saveInfo(String baseUrl, String cityStr) {
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(cityStr)) {
            throw new IllegalStateException("url=" + baseUrl + ",jsonStr=" + cityStr + " must not null;");
        }
        getPrefs(baseUrl).setString("info", cityStr);
        // The save time goes into the same store under "time"; nothing in this class reads it
        // back.
        getPrefs(baseUrl).setLong("time", System.currentTimeMillis());
    }
}
