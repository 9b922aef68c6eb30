/*
 * Each public method packs its arguments into a JSONObject, has PostRequest turn it into a request
 * body for the endpoint path, and sends it through a Retrofit Service that HttpCoreApi creates for
 * that same path. Login puts the account in the body; the other calls pass the session uid and
 * token through createBodyWithUser instead. No scheduler is set here, so the caller chooses the
 * thread.
 */
package com.dordeno.mobile.platform.ucenter.api;

import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.httpcore.PostRequest;
import com.dordeno.mobile.platform.httpcore.UserInfo2;
import com.dordeno.mobile.platform.ucenter.api.model.LoginResponse;
import com.dordeno.mobile.platform.ucenter.api.model.UserInfoResponse;
import com.dordeno.mobile.platform.util.LogUtil;

import org.json.JSONObject;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The account system's calls (login, user info, token refresh, logout) over the HTTP core. Like
 * the other platform APIs, failures while building a request come back through the returned
 * Observable, never thrown.
 */
public class UserCenterApi {

    /**
     * These are the Retrofit endpoints. Each path string is repeated verbatim in the matching
     * createService and createBody calls, so changing a path means changing all three places.
     */
    interface Service {
        @POST("api/rest/uc/login")
        Observable<LoginResponse> login(@Body RequestBody body);

        @POST("api/rest/uc/getUserInfo")
        Observable<UserInfoResponse> getUserInfo(@Body RequestBody body);

        @POST("api/rest/uc/refreshToken")
        Observable<LoginResponse> refreshToken(@Body RequestBody body);

        @POST("api/rest/uc/logout")
        Observable<BaseResponse> logout(@Body RequestBody body);
    }

    public static Observable<LoginResponse> login(String productId, LoginRequestParams params) {
        try {
            JSONObject content = new JSONObject();
            // Reading accountType needs both params and its snsType, so a null in either throws a
            // NullPointerException, which the catch turns into Observable.error.
            content.put("accountType", params.getSnsType().value);
            content.put("accountId", params.getAccountId());
            content.put("accessToken", params.getAccessToken());
            content.put("countryCode", params.getCountryCode());
            // The productId argument is what gets sent, not params.getProductId(). putOpt leaves a
            // key out when its value is null, and the domain and zone held in params are not sent
            // at all.
            content.putOpt("productId", productId);
            content.putOpt("zoneCode", params.getZoneCode());
            return HttpCoreApi.createService(Service.class, "api/rest/uc/login")
                    .login(PostRequest.createBody("api/rest/uc/login", content));
        } catch (Exception e) {
            // LogUtil.e writes this whether or not debug logging is on.
            LogUtil.e("DordeNoHttpCore", "UserCenterApi login->e=" + e.getMessage(), e);
            return Observable.error(e);
        }
    }

    public static Observable<UserInfoResponse> getUserInfo(String domain, String productId, Long uid, String token) {
        try {
            JSONObject content = new JSONObject();
            content.putOpt("productId", productId);
            content.putOpt("domain", domain);
            // uid and token do not go into content; they reach the request through the UserInfo2
            // that user builds.
            return HttpCoreApi.createService(Service.class, "api/rest/uc/getUserInfo")
                    .getUserInfo(PostRequest.createBodyWithUser("api/rest/uc/getUserInfo", content, user(uid, token)));
        } catch (Exception e) {
            LogUtil.e("DordeNoHttpCore", "UserCenterApi getUserInfo->e=" + e.getMessage(), e);
            return Observable.error(e);
        }
    }

    public static Observable<LoginResponse> refreshToken(String productId, String zoneCode, Long uid, String token) {
        try {
            JSONObject content = new JSONObject();
            content.putOpt("productId", productId);
            content.putOpt("zoneCode", zoneCode);
            return HttpCoreApi.createService(Service.class, "api/rest/uc/refreshToken")
                    .refreshToken(PostRequest.createBodyWithUser("api/rest/uc/refreshToken", content, user(uid, token)));
        } catch (Exception e) {
            LogUtil.e("DordeNoHttpCore", "UserCenterApi refreshToken->e=" + e.getMessage(), e);
            return Observable.error(e);
        }
    }

    /**
     * accountType is a primitive and is always sent; accountId is left out when it is null.
     */
    public static Observable<BaseResponse> logout(Long uid, String token, String accountId, int accountType) {
        try {
            JSONObject content = new JSONObject();
            content.putOpt("accountId", accountId);
            content.put("accountType", accountType);
            return HttpCoreApi.createService(Service.class, "api/rest/uc/logout")
                    .logout(PostRequest.createBodyWithUser("api/rest/uc/logout", content, user(uid, token)));
        } catch (Exception e) {
            LogUtil.e("DordeNoHttpCore", "UserCenterApi logout->e=" + e.getMessage(), e);
            return Observable.error(e);
        }
    }

    /**
     * Carries uid and token exactly as given, including null; no check happens here.
     */
    private static UserInfo2 user(Long uid, String token) {
        UserInfo2 user = new UserInfo2();
        user.userId = uid;
        user.accessToken = token;
        return user;
    }
}
