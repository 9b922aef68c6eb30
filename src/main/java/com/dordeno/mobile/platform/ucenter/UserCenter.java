/*
 * Static entry points that forward each call to the UserCenterManager singleton. init must run
 * first, because it stores the context from which the user caches are built and starts a token
 * refresh.
 */
package com.dordeno.mobile.platform.ucenter;

import android.content.Context;

import com.dordeno.mobile.platform.ucenter.api.LoginRequestParams;
import com.dordeno.mobile.platform.ucenter.model.UserInfo;

/**
 * 负责登录/账号相关
 */
public class UserCenter {

    /**
     * 初始化账号模块，包括刷新Token等
     */
    public static void init(Context context, StatusListener statusListener) {
        UserCenterManager.getInstance().init(context, statusListener);
    }

    /**
     * 用户登录，统一处理账号系统返回信息
     */
    public static void login(LoginRequestParams loginRequestParams,
                             LoginCallback callback,
                             ZoneSwitchListener zoneSwitchListener) {
        UserCenterManager.getInstance().login(loginRequestParams, callback, zoneSwitchListener);
    }

    /**
     * 注销登录，回调方式
     */
    public static void logoutWithCallback(LoginCallback loginCallback) {
        UserCenterManager.getInstance().logoutWithCallback(loginCallback);
    }

    /**
     * 单纯注销缓存的账号信息，不回调
     */
    public static void logout() {
        // Passing null targets only the default cache, so a user that login saved under a product
        // id stays stored, and no status change is reported.
        UserCenterManager.getInstance().clearLogin(null);
    }

    /**
     * 是否登录
     */
    public static boolean hasLogin() {
        // Reads only the default cache; true needs a stored user with a non-zero uid and a
        // non-empty token.
        return UserCenterManager.getInstance().hasLogin(null);
    }

    /**
     * 获取用户信息（在登录状态中可用）
     */
    public static UserInfo getUserInfo() {
        return UserCenterManager.getInstance().getUserInfo(null);
    }
}
