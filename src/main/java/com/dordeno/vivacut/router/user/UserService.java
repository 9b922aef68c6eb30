/*
 * Contract for the user component, extending the router library's IProvider. UserCenter fetches
 * the implementation via ComponentManager, wraps only some of these methods, and treats a missing
 * implementation as logged out.
 */
package com.dordeno.vivacut.router.user;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.dordeno.vivacut.router.device.DeactivateCallback;

public interface UserService extends IProvider {

    // 初始化用户中心
    void initUserCenter();

    // 是否已经登录
    boolean hasLogin();

    // 获取用户信息
    UserInfo2 getUserInfo();

    // 拉起登录界面
    void startLogin(boolean fromSetting);

    void addObserver(UserObserver observer);

    void removeObserver(UserObserver observer);

    // 注销用户
    void userDeactivate(DeactivateCallback callback);

    // 刷新用户信息
    void refreshInfo();

    // 退出登录
    void logout();

    // 获取微信 AppKey
    String getWXAppKey();

}
