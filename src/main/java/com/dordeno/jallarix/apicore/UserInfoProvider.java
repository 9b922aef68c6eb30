/*
 * Supplies per-user values that RequestBuilder falls back to; it treats null or empty results as
 * absent.
 */
package com.dordeno.jallarix.apicore;

public interface UserInfoProvider {
    /**
     * 获取用户的id
     */
    String getUserId();

    /**
     * 获取用户的账户id
     */
    String getUserAccount();

    /**
     * 当前设备的id
     */
    String getDeviceId();

    /**
     * 获取用户的口令
     */
    String getUserToken();

    String getLanguage();
}
