/*
 * Holds one user as JSON under the "info" key of a preferences file, with an in-memory copy in
 * front of it. The default cache uses the file "qv_login_user"; a product cache puts the product
 * id in front, so "p1" gives "p1qv_login_user". Reads return the memory copy when present and
 * otherwise parse and keep the stored JSON; save writes both copies and clear removes both.
 */
package com.dordeno.mobile.platform.ucenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.ucenter.model.UserInfo;
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;
import com.elnerex.mobile.component.sharedpref.SharedPrefs;

public class UserInfoCache {

    private UserInfo userInfo = null;
    private SharedPrefs prefs;
    private String productId;

    public UserInfoCache(Context context) {
        if (prefs == null) {
            prefs = SharedPrefFactory.newInstance(context, getFileName());
        }
    }

    //按productId使用单独的存储文件
    public UserInfoCache(Context context, String productId) {
        if (prefs == null) {
            this.productId = productId;
            prefs = SharedPrefFactory.newInstance(context, getFileName());
        }
    }

    private String getFileName() {
        if (!TextUtils.isEmpty(productId)) {
            return productId + "qv_login_user";
        }
        return "qv_login_user";
    }

    void save(UserInfo userInfo) {
        // A null user or a user without a uid is ignored, leaving any earlier user in place.
        if (userInfo == null || userInfo.uid == null) {
            return;
        }
        // The lock is on the class, so all cache instances, whatever their product, wait on one
        // shared lock.
        synchronized (UserInfoCache.class) {
            this.userInfo = userInfo;

            String json = new Gson().toJson(userInfo);
            prefs.putString("info", json);
        }
    }

    public UserInfo getUserInfo() {
        if (userInfo != null) {
            return userInfo;
        }
        synchronized (UserInfoCache.class) {
            String json = prefs.getString("info", null);
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            userInfo = new Gson().fromJson(json, UserInfo.class);
            return userInfo;
        }
    }

    public void clear() {
        synchronized (UserInfoCache.class) {
            prefs.remove("info");
            userInfo = null;
        }
    }
}
