/*
 * On each user change, clears cached purchases if no one is logged in, then restores pro info in
 * every case.
 */
package com.dordeno.vivacut.iap.google;

import com.dordeno.vivacut.iap.ProManager;
import com.dordeno.vivacut.router.user.UserCenter;
import com.dordeno.vivacut.router.user.UserObserver;

/**
 * 用户登录监听
 */

class UserLoginObserver implements UserObserver {
    @Override
    public void onChange() {
        // 未登录时清空购买记录
        if (!UserCenter.hasLogin()) {
            ProManager.getInstance().refreshPurchases();
        }

        ProManager.getInstance().restoreProInfo();
    }
}
