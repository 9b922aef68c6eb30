package com.dordeno.vivacut.router.user;

/**
 * The signed-in user under the name the purchase and user modules use; see {@link UserCenter}.
 */
public final class UserRouter {

    public static boolean hasLogin() {
        return UserCenter.hasLogin();
    }

    public static UserInfo2 getUserInfo() {
        return UserCenter.getUserInfo();
    }
}
