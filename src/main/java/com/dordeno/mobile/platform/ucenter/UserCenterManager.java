/*
 * Keeps the logged-in user for a default slot and for each product id, and drives login, token
 * refresh and logout against UserCenterApi with RxJava. Each flow runs network calls and cache
 * writes on the io scheduler, then hands results to callbacks and the StatusListener on the
 * Android main thread. User data lives in UserInfoCache objects: one default cache created lazily,
 * plus a concurrent map of per-product caches. The singleton needs init first, since both cache
 * factories build caches from the context stored there. Login writes to a product cache when the
 * request has a product id, while logoutWithCallback, logoutRemote and the lookups in UserCenter
 * pass null and use only the default cache.
 */
package com.dordeno.mobile.platform.ucenter;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.ucenter.api.LoginRequestParams;
import com.dordeno.mobile.platform.ucenter.api.UserCenterApi;
import com.dordeno.mobile.platform.ucenter.api.model.LoginResponse;
import com.dordeno.mobile.platform.ucenter.api.model.UserInfoResponse;
import com.dordeno.mobile.platform.ucenter.model.SwitchZoneEx;
import com.dordeno.mobile.platform.ucenter.model.UserInfo;
import com.dordeno.mobile.platform.util.LogUtil;

import retrofit2.HttpException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class UserCenterManager {

    /**
     * Per-product caches keyed by product id; getCache adds entries, and clearLogin or logout for
     * that id removes them.
     */
    private final Map<String, UserInfoCache> cacheMap = new ConcurrentHashMap<>();
    /**
     * Cache used whenever the product id is null; built on first use by getDefaultCache.
     */
    private UserInfoCache defaultCache;
    private Context context;
    private StatusListener statusListener;
    /**
     * volatile so the double-checked locking in getInstance never hands out a reference before the
     * constructor has finished.
     */
    private static volatile UserCenterManager instance;

    static UserCenterManager getInstance() {
        if (instance == null) {
            synchronized (UserCenterManager.class) {
                if (instance == null) {
                    instance = new UserCenterManager();
                }
            }
        }
        return instance;
    }

    private UserCenterManager() {

    }

    /**
     * Stores the context used later to build caches, then refreshes the token of the default
     * cache. When no one is logged in the refresh ends in a swallowed error and reports nothing.
     */
    void init(Context context, StatusListener statusListener) {
        this.context = context;
        this.statusListener = statusListener;
        LogUtil.d("UserCenter:", "init()");
        refreshToken(null, null, statusListener);
    }

    /**
     * Only the empty-country check answers synchronously; every other outcome arrives later on the
     * main thread through callback or zoneSwitchListener.
     */
    void login(LoginRequestParams loginRequestParams, final LoginCallback callback, ZoneSwitchListener zoneSwitchListener) {
        if (TextUtils.isEmpty(loginRequestParams.getCountryCode())) {
            callback.onFailure(-999, "LoginRequestParams need Country");
            return;
        }
        // One UserInfo is shared by the stages below: flatMap fills account fields from the
        // request and the login response, and doOnNext adds the profile before saving it.
        final UserInfo userInfo = new UserInfo();
        final String productId = loginRequestParams.getProductId();
        UserCenterApi.login(productId, loginRequestParams)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<LoginResponse, ObservableSource<UserInfoResponse>>() {
                    @Override
                    public ObservableSource<UserInfoResponse> apply(LoginResponse loginResponse) throws Exception {
                        //10103007  zone is inconsistent
                        if (loginResponse.code == 10103007) {
                            // The zone mismatch becomes an error so it skips doOnNext and onNext
                            // and lands in onError, which hands the server's zone to
                            // zoneSwitchListener.
                            SwitchZoneEx switchZoneEx = new SwitchZoneEx();
                            switchZoneEx.zone = loginResponse.data.zone;
                            return Observable.error(switchZoneEx);
                        } else if (loginResponse.success && loginResponse.data != null) {
                            LogUtil.d("UserCenter:", "login success uid=" + loginResponse.data.uid);
                            // Only uid and token come from the response; the rest comes from the
                            // request, and copyProfile may later replace accountId and countryCode
                            // with non-empty server values.
                            userInfo.uid = loginResponse.data.uid;
                            userInfo.accountId = loginRequestParams.getAccountId();
                            userInfo.accountToken = loginRequestParams.getAccessToken();
                            userInfo.zoneCode = loginRequestParams.getZoneCode();
                            userInfo.zone = loginRequestParams.getZone();
                            userInfo.countryCode = loginRequestParams.getCountryCode();
                            userInfo.accountType = loginRequestParams.getSnsType().value;
                            userInfo.token = loginResponse.data.token;
                            //登录成功,获取用户信息
                            return UserCenterApi.getUserInfo(loginRequestParams.getDomain(), productId, loginResponse.data.uid, loginResponse.data.token).retry(3);
                        } else {
                            LogUtil.d("UserCenter:", "login failed code=" + loginResponse.code + " msg= " + loginResponse.message);
                            // A failed login is turned into an unsuccessful UserInfoResponse, so
                            // it shares the onNext path and reaches onFailure with the server's
                            // code and message.
                            UserInfoResponse userInfoResponse = new UserInfoResponse();
                            userInfoResponse.success = false;
                            userInfoResponse.code = loginResponse.code;
                            userInfoResponse.message = loginResponse.message;
                            return Observable.just(userInfoResponse);
                        }
                    }
                })
                .doOnNext(new Consumer<UserInfoResponse>() {
                    @Override
                    public void accept(UserInfoResponse userInfoResponse) throws Exception {
                        // Runs on the io scheduler before the switch to the main thread, so the
                        // user is already saved when onSuccess and status 1 fire.
                        if (userInfoResponse.success) {
                            copyProfile(userInfoResponse.data, userInfo);
                            LogUtil.d("UserCenter:", "get user info success ,userInfo save uid=" + userInfo.uid);
                            // A non-null product id stores the user in that product's own cache
                            // and preferences file, which hasLogin(null) and getUserInfo(null) do
                            // not read.
                            if (productId != null) {
                                getCache(productId).save(userInfo);
                            } else {
                                getDefaultCache().save(userInfo);
                            }
                        } else {
                            LogUtil.d("UserCenter:", "get user info failed code=" + userInfoResponse.code + " msg= " + userInfoResponse.message);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserInfoResponse>() {
                    @Override
                    public void onNext(UserInfoResponse userInfoResponse) {
                        // Success notifies the callback first, then the StatusListener given to
                        // init; failure notifies only the callback.
                        if (userInfoResponse.success) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            if (UserCenterManager.this.statusListener != null) {
                                // 1: 登录成功
                                UserCenterManager.this.statusListener.onStatusChanged(1);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(userInfoResponse.code, userInfoResponse.message);
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A zone mismatch without a zoneSwitchListener falls back to callback
                        // failure -999. HTTP failures pass the HTTP status code, and any other
                        // error passes -999 with the exception message.
                        if (e instanceof SwitchZoneEx) {
                            if (zoneSwitchListener != null) {
                                zoneSwitchListener.onZoneSwitch(((SwitchZoneEx) e).zone);
                            } else if (callback != null) {
                                callback.onFailure(-999, "The user is not in the current zone");
                            }
                        } else if (e instanceof HttpException) {
                            HttpException error = (HttpException) e;
                            LogUtil.d("DordeNoHttpCore", "HttpException code=" + error.code() + ",msg=" + error.message(), e);
                            if (callback != null) {
                                callback.onFailure(error.code(), error.message());
                            }
                        } else {
                            LogUtil.e("DordeNoHttpCore", "LoginResponse=", e);
                            if (callback != null) {
                                callback.onFailure(-999, e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * nickname, unionId, userUniqueId, platformUserId, productId, avatarUrl, gender and address
     * are always overwritten, even with null. accountId, countryCode, language, birthday and
     * extendInfo change only when the server sends a non-empty value, so the values login took
     * from the request survive.
     */
    private void copyProfile(UserInfoResponse.Data data, UserInfo userInfo) {
        userInfo.nickname = data.nickname;
        userInfo.unionId = data.unionId;
        userInfo.userUniqueId = data.userUniqueId;
        userInfo.platformUserId = data.platformUserId;
        userInfo.productId = data.productId;
        userInfo.avatarUrl = data.avatarUrl;
        userInfo.gender = data.gender;
        if (!TextUtils.isEmpty(data.accountId)) {
            userInfo.accountId = data.accountId;
        }
        userInfo.address = data.address;
        if (!TextUtils.isEmpty(data.countryCode)) {
            userInfo.countryCode = data.countryCode;
        }
        if (!TextUtils.isEmpty(data.language)) {
            userInfo.language = data.language;
        }
        if (!TextUtils.isEmpty(data.birthday)) {
            userInfo.birthday = data.birthday;
        }
        if (!TextUtils.isEmpty(data.extendInfo)) {
            userInfo.extendInfo = data.extendInfo;
        }
        // Bindings go into the map, created if absent, keyed by the account type as text. Two
        // entries with accountType 3 both use key "3", so the later one wins; entries without an
        // snsId are dropped.
        if (data.mSnsBindResponseList != null) {
            if (userInfo.mSnsBindList == null) {
                userInfo.mSnsBindList = new HashMap<>();

            }
            for (UserInfoResponse.SnsBindResponse bindBean : data.mSnsBindResponseList) {
                if (TextUtils.isEmpty(bindBean.snsId)) {
                    continue;
                }
                UserInfo.SnsBindInfo bindInfo = new UserInfo.SnsBindInfo();
                bindInfo.snsId = bindBean.snsId;
                bindInfo.accountType = bindBean.accountType;
                bindInfo.accessToken = bindBean.accessToken;
                bindInfo.refreshToken = bindBean.refreshToken;
                userInfo.mSnsBindList.put(String.valueOf(bindBean.accountType), bindInfo);
            }
        }
    }


    /**
     * A null productId selects the default cache; any other id gets its cache through getCache, so
     * asking about an unknown product still adds a map entry.
     */
    UserInfo getUserInfo(String productId) {
        if (productId == null) {
            return getDefaultCache().getUserInfo();
        }
        return getCache(productId).getUserInfo();
    }


    /**
     * Logged in means a stored user with a non-zero uid and a non-empty token; a saved user
     * without a token counts as logged out.
     */
    boolean hasLogin(String productId) {
        if (productId == null) {
            return getDefaultCache().getUserInfo() != null
                    && getDefaultCache().getUserInfo().uid != 0


                    && !TextUtils.isEmpty(getDefaultCache().getUserInfo().token);
        }
        UserInfoCache cache = getCache(productId);
        return cache.getUserInfo() != null
                && cache.getUserInfo().uid != 0
                && !TextUtils.isEmpty(cache.getUserInfo().token);
    }

    /**
     * Clears the same way clearLogin does, then reports status 3; refreshToken calls it when the
     * server rejects the session.
     */
    private void logout(String productId, StatusListener statusListener) {
        if (productId == null) {
            UserInfoCache cache = getDefaultCache();
            cache.clear();
        } else {
            // Reads the map directly rather than through getCache, so clearing an unknown product
            // does not create a cache first.
            UserInfoCache cache = cacheMap.get(productId);
            if (cache != null) {
                cache.clear();
            }
            cacheMap.remove(productId);
        }

        if (statusListener != null) {
            // 3: 已退出登录
            statusListener.onStatusChanged(3);
        }
    }

    /**
     * 默认，不向服务端请求，只清空本地指定productId的用户状态
     */
    void clearLogin(String productId) {
        if (productId == null) {
            UserInfoCache cache = getDefaultCache();
            cache.clear();
        } else {
            UserInfoCache cache = cacheMap.get(productId);
            if (cache != null) {
                cache.clear();
            }
            // Removing the entry after clearing means the next getCache for this id builds a new
            // cache that reads the now-empty preferences file.
            cacheMap.remove(productId);
        }
    }

    /**
     * synchronized so callers on io and main threads that race on first use share one instance.
     */
    private synchronized UserInfoCache getDefaultCache() {
        if (defaultCache == null) {
            defaultCache = new UserInfoCache(context);
        }
        return defaultCache;
    }

    /**
     * The lock makes check-then-put atomic, so two threads asking for the same new id get the same
     * cache.
     */
    private synchronized UserInfoCache getCache(String productId) {
        UserInfoCache cache = cacheMap.get(productId);
        if (cache == null) {
            cache = new UserInfoCache(context, productId);
            cacheMap.put(productId, cache);
        }
        return cache;
    }

    /**
     * 刷新Token，被踢出时清除本地登录信息
     */
    void refreshToken(String productId, String zoneCode, StatusListener statusListener) {
        // Observable.just(true) only moves the login check and the request onto the io scheduler.
        // Without a logged-in user the chain fails with "No Login User", and the empty onError
        // swallows it.
        Observable.just(true)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<Boolean, ObservableSource<LoginResponse>>() {
                    @Override
                    public ObservableSource<LoginResponse> apply(Boolean aBoolean) throws Exception {
                        // hasLogin has already ensured a non-null user with uid and token, so both
                        // reads below are safe to unbox and send.
                        if (hasLogin(productId)) {
                            long uid = getUserInfo(productId).uid;
                            String token = getUserInfo(productId).token;
                            return UserCenterApi.refreshToken(productId, zoneCode, uid, token);
                        } else {
                            return Observable.error(new IllegalArgumentException("No Login User"));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LoginResponse loginResponse) {

                        // Only codes 10101004 and 10103002 clear the session. Other failure codes
                        // and all network errors leave the stored user in place and report
                        // nothing.
                        if (!loginResponse.success) {
                            if (loginResponse.code == 10101004 || loginResponse.code == 10103002) {
                                LogUtil.d("UserCenter:", "DordeNoUserCenter refreshToken TYPE_kICK_OUT");
                                logout(productId, statusListener);
                            }
                        } else {
                            if (statusListener != null) {
                                // 4: Token刷新成功
                                statusListener.onStatusChanged(4);
                            }
                            LogUtil.d("UserCenter:", "DordeNoUserCenter TYPE_TOKEN_REFRESH_SUCCESS");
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

    /**
     * 补全账号信息后，请求服务器退出登录
     */
    void logoutWithCallback(LoginCallback loginCallback) {
        // Checks only the default cache, so a user stored under a product id cannot be logged out
        // through this method.
        if (!hasLogin(null)) {
            if (loginCallback != null) {
                loginCallback.onFailure(-999, "No User Login");
            }
            return;
        }
        final UserInfo userInfo = getUserInfo(null);
        // A stored accountId lets the logout request go out at once. Otherwise the account fields
        // are fetched first, for example when neither the login request nor the profile supplied
        // an accountId.
        if (!TextUtils.isEmpty(userInfo.accountId)) {
            logoutRemote(loginCallback);
        } else {
            // A null domain and a null product id are passed here; the fetch is retried up to
            // three times before errors reach onError.
            UserCenterApi.getUserInfo(null, null, userInfo.uid, userInfo.token)
                    .retry(3)
                    .doOnNext(new Consumer<UserInfoResponse>() {
                        @Override
                        public void accept(UserInfoResponse response) throws Exception {
                            // Runs on the io thread and fills only the fields logoutRemote sends.
                            // userInfo is the object the default cache returned, so logoutRemote
                            // reads these same values after the save.
                            if (response.success && response.data != null) {
                                userInfo.productId = response.data.productId;
                                userInfo.accountId = response.data.accountId;
                                userInfo.accountType = response.data.accountType;
                                getDefaultCache().save(userInfo);
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UserInfoResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(UserInfoResponse response) {
                            // An unsuccessful profile response stops the logout and reports the
                            // server's code; nothing is cleared locally.
                            if (response.success && response.data != null) {
                                logoutRemote(loginCallback);
                            } else if (loginCallback != null) {
                                loginCallback.onFailure(response.code, response.message);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e instanceof HttpException) {
                                HttpException error = (HttpException) e;
                                LogUtil.d("DordeNoHttpCore", "HttpException code=" + error.code() + ",msg=" + error.message(), e);
                                if (loginCallback != null) {
                                    loginCallback.onFailure(error.code(), error.message());
                                }
                            } else {
                                LogUtil.e("DordeNoHttpCore", "LoginResponse=", e);
                                if (loginCallback != null) {
                                    loginCallback.onFailure(-999, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Expects a stored default user, which logoutWithCallback checks before calling. Only response
     * code 200 clears local state, and this path reports no status change to the StatusListener.
     */
    void logoutRemote(final LoginCallback loginCallback) {
        final UserInfo userInfo = getUserInfo(null);
        UserCenterApi.logout(userInfo.uid, userInfo.token,
                userInfo.accountId, userInfo.accountType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.code == 200) {
                            // Local data is cleared before onSuccess, so code inside the callback
                            // already sees hasLogin() return false.
                            UserCenterManager.this.clearLogin(null);
                            if (loginCallback != null) {
                                loginCallback.onSuccess();
                            }
                        } else {
                            if (loginCallback != null) {
                                loginCallback.onFailure(response.code, response.message);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof HttpException) {
                            HttpException error = (HttpException) e;
                            LogUtil.d("DordeNoHttpCore", "HttpException code=" + error.code() + ",msg=" + error.message(), e);
                            if (loginCallback != null) {
                                loginCallback.onFailure(error.code(), error.message());
                            }
                        } else {
                            LogUtil.e("DordeNoHttpCore", "LoginResponse=", e);
                            if (loginCallback != null) {
                                loginCallback.onFailure(-999, e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
