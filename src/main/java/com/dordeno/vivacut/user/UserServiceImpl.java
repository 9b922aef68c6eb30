/*
 * Implements UserService on top of UserCenter. It opens LoginDialogActivity, reports login state,
 * copies the current UserCenter user into a cached UserInfo2, and logs out or deactivates the
 * account. Logout here and login or logout in LoginDialogActivity notify the shared static
 * userRegistry, so observers added through addObserver learn of the change. refreshInfo asks the
 * server for the user record and logs out locally on either of two listed response codes.
 */
package com.dordeno.vivacut.user;

import com.dordeno.mobile.component.utils.NumberUtils;
import android.content.Context;
import android.content.Intent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.platform.ucenter.LoginCallback;
import com.dordeno.mobile.platform.ucenter.StatusListener;
import com.dordeno.mobile.platform.ucenter.UserCenter;
import com.dordeno.mobile.platform.ucenter.api.UserCenterApi;
import com.dordeno.mobile.platform.ucenter.api.model.UserInfoResponse;
import com.dordeno.mobile.platform.ucenter.model.UserInfo;
import com.dordeno.sns.base.AuthConfig;
import com.dordeno.vivacut.router.device.DeactivateCallback;
import com.dordeno.vivacut.router.user.UserInfo2;
import com.dordeno.vivacut.router.user.UserObserver;
import com.dordeno.vivacut.router.user.UserRouter;
import com.dordeno.vivacut.router.user.UserService;

public class UserServiceImpl implements UserService {
    /**
     * Static and package-visible so LoginDialogActivity notifies the same observers after login
     * and logout.
     */
    static ObserverRegistry userRegistry = new ObserverRegistry();
    /**
     * Refilled from UserCenter on every getUserInfo call and set to null when UserCenter has no
     * user.
     */
    private UserInfo2 cacheUserInfo = null;

    @Override
    public void init(Context applicationContext) {

    }

    @Override
    public void initUserCenter() {
        // The status listener ignores every status change.
        UserCenter.init(AppHolder.getApplication(), new StatusListener() {
            @Override
            public void onStatusChanged(int status) {
            }
        });
    }

    @Override
    public void startLogin(boolean showRestore) {
        Intent intent = new Intent(AppHolder.getApplication(),
                LoginDialogActivity.class);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_restore", showRestore);
        AppHolder.getApplication().startActivity(intent);
    }

    @Override
    public boolean hasLogin() {
        return UserCenter.hasLogin();
    }

    @Override
    public UserInfo2 getUserInfo() {
        // While a user exists, each call returns the same UserInfo2 instance, refilled in place,
        // so earlier callers see the new values too.
        bindUserInfo();
        return cacheUserInfo;
    }

    @Override
    public void addObserver(UserObserver observer) {
        userRegistry.addObserver(observer);
    }

    @Override
    public void removeObserver(UserObserver observer) {
        userRegistry.removeObserver(observer);
    }

    @Override
    public String getWXAppKey() {
        return AuthConfig.getInstance().getWXAppKey(AppHolder.getApplication());
    }

    @Override
    public void logout() {
        UserCenter.logout();
        userRegistry.notifyObservers();
    }

    @Override
    public void refreshInfo() {
        if (UserRouter.hasLogin()) {
            // The query runs on the io scheduler and the callbacks on the main thread. Either listed
            // response code logs the user out locally and notifies observers. Other codes and
            // errors are ignored.
            UserCenterApi.getUserInfo(null, null, getUserInfo().uid, getUserInfo().token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UserInfoResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(UserInfoResponse userInfoResponse) {
                            // Only these two codes trigger logout; any other code leaves the
                            // session as it is.
                            if (userInfoResponse.code == 10103002 || userInfoResponse.code == 10101004) {
                                UserCenter.logout();
                                userRegistry.notifyObservers();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Copies field by field from UserCenter's model, and NumberUtils.parseLong turns
     * platformUserId and productId into long values. A null user clears the cache so getUserInfo
     * returns null.
     */
    private void bindUserInfo() {
        UserInfo outerUser = UserCenter.getUserInfo();
        if (outerUser == null) {
            cacheUserInfo = null;
            return;
        }
        if (cacheUserInfo == null) {
            cacheUserInfo = new UserInfo2();
        }
        cacheUserInfo.uid = outerUser.uid;
        cacheUserInfo.token = outerUser.token;
        cacheUserInfo.nickname = outerUser.nickname;
        cacheUserInfo.unionId = outerUser.unionId;
        cacheUserInfo.platformUserId = NumberUtils.parseLong(outerUser.platformUserId);
        cacheUserInfo.productId = NumberUtils.parseLong(outerUser.productId);
        cacheUserInfo.avatarUrl = outerUser.avatarUrl;
        cacheUserInfo.gender = outerUser.gender;
        cacheUserInfo.accountType = outerUser.accountType;
        cacheUserInfo.address = outerUser.address;
    }

    @Override
    public void userDeactivate(DeactivateCallback deactivateCallback) {
        // Deactivation goes through UserCenter.logoutWithCallback. The callback is optional and
        // receives only success or failure, without the code or description. Unlike logout, this
        // path does not notify observers.
        UserCenter.logoutWithCallback(new LoginCallback() {
            @Override
            public void onSuccess() {
                if (null != deactivateCallback) {
                    deactivateCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(long closeCode, String closeDesc) {
                if (null != deactivateCallback) {
                    deactivateCallback.onFailure();
                }
            }
        });
    }
}
