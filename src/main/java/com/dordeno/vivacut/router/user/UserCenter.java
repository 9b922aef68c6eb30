/*
 * Static facade over the user component. Each call looks up UserService through ComponentManager.
 * When no implementation is registered, the call does nothing or returns a neutral value: false,
 * null or 0. Login passes a privacy gate: startLogin shows the privacy dialog if it has not been
 * accepted yet. The two privacy consumers then call back into onPrivacyResult or onPrivacyError,
 * and both lead to doStartLogin with the original fromSetting flag.
 */
package com.dordeno.vivacut.router.user;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.device.DeactivateCallback;

public class UserCenter {

    // 初始化用户中心
    public static void initUserCenter() {
        UserService service = ComponentManager.getComponent(UserService.class);
        if (service == null) return;
        service.initUserCenter();
    }

    // 是否登录
    public static boolean hasLogin() {
        UserService service = ComponentManager.getComponent(UserService.class);
        if (service == null) return false;
        return service.hasLogin();
    }

    // 获取用户信息
    public static UserInfo2 getUserInfo() {
        UserService service = ComponentManager.getComponent(UserService.class);
        if (service == null) return null;
        return service.getUserInfo();
    }

    // 获取 uid
    public static long getUid() {
        UserService service = ComponentManager.getComponent(UserService.class);
        if (service == null) {
            return 0;
        }
        // The null checks come before the Long uid is unboxed, since unboxing null would throw;
        // every missing case falls through to 0.
        if (service.getUserInfo() != null && service.getUserInfo().uid != null) {
            return service.getUserInfo().uid;
        }
        return 0;
    }

    // 开始登录
    public static void startLogin(boolean fromSetting) {
        // Without prior privacy acceptance the dialog path is taken, and the return keeps
        // doStartLogin from running before the user answers.
        if (!AppServiceHelper.hasAcceptPrivacyPro()) {
            AppServiceHelper.showPrivacyDialog()
                    .subscribe(new PrivacyAcceptConsumer(fromSetting), new PrivacyErrorConsumer(fromSetting));
            return;
        }
        doStartLogin(fromSetting);
    }

    // 隐私弹窗结果：同意后再登录
    static void onPrivacyResult(boolean fromSetting, Boolean accepted) throws Exception {
        // accepted is unboxed here, so a null value would throw; false ends the flow without
        // starting login.
        if (accepted) {
            doStartLogin(fromSetting);
        }
    }

    // 隐私弹窗出错时仍然登录
    static void onPrivacyError(boolean fromSetting, Throwable throwable) throws Exception {
        doStartLogin(fromSetting);
    }

    private static void doStartLogin(boolean fromSetting) {
        UserService service = ComponentManager.getComponent(UserService.class);
        if (service == null) return;
        service.startLogin(fromSetting);
    }

    // 添加监听
    public static void addObserver(UserObserver observer) {
        UserService service = ComponentManager.getComponent(UserService.class);
        if (service == null) return;
        service.addObserver(observer);
    }

    public static void removeObserver(UserObserver observer) {
        UserService service = ComponentManager.getComponent(UserService.class);
        if (service == null) return;
        service.removeObserver(observer);
    }

    public static void userDeactivate(DeactivateCallback callback) {
        UserService service = ComponentManager.getComponent(UserService.class);
        if (service == null) return;
        service.userDeactivate(callback);
    }
}
