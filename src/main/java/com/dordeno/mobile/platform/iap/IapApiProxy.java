/*
 * Sends each IAP request as a POST through a Retrofit Service that HttpCoreApi builds for the
 * request's path. Each public method turns its arguments into a JSONObject and wraps it with
 * PostRequest. User-scoped calls add a UserInfo2 carrying the access token; goods config and order
 * verification go without one. Each method returns a Single that runs on the io scheduler. Any
 * exception while building the request is caught and returned as Single.error instead of being
 * thrown to the caller.
 */
package com.dordeno.mobile.platform.iap;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.httpcore.PostRequest;
import com.dordeno.mobile.platform.httpcore.UserInfo2;
import com.dordeno.mobile.platform.iap.model.ConsumableReq;
import com.dordeno.mobile.platform.iap.model.ConsumableResp;
import com.dordeno.mobile.platform.iap.model.ModelResp;
import com.dordeno.mobile.platform.iap.model.OrderVipPerform;
import com.dordeno.mobile.platform.iap.model.VipGoodsConfigResp;
import com.dordeno.mobile.platform.iap.model.VipGoodsReq;
import com.dordeno.mobile.platform.iap.model.VipPerformResp;
import com.dordeno.mobile.platform.iap.model.VipQueryResp;

import org.json.JSONObject;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The IAP back end over the HTTP core: goods configs, order checks (VIP and consumables), the
 * user's entitlements and owned models. The back end decides what is paid; nothing here grants
 * anything by itself. A failure while building a request comes back through the Single.
 */
public class IapApiProxy {
    /**
     * Each path is used as the Retrofit POST path and also as the key passed to createService and
     * PostRequest, so one constant keeps all three in step.
     */
    static final String GOODS_CONFIG = "api/rest/pay/vip/goods/config";
    static final String PERFORM_VIP = "api/rest/pay/vip/perform";
    static final String QUERY_VIP = "api/rest/pay/vip/query";
    static final String QUERY_MODEL = "api/rest/pay/model/query";
    static final String CONSUMABLE = "api/rest/pay/consumable/submit";
    static final String VERIFY_ORDER = "api/rest/pay/order/verify";

    interface Service {
        @POST(GOODS_CONFIG)
        Single<VipGoodsConfigResp> getVipGoodsConfig(@Body RequestBody body);

        @POST(PERFORM_VIP)
        Single<VipPerformResp> performVip(@Body RequestBody body);

        @POST(QUERY_VIP)
        Single<VipQueryResp> queryVip(@Body RequestBody body);

        @POST(QUERY_MODEL)
        Single<ModelResp> queryUserModel(@Body RequestBody body);

        @POST(CONSUMABLE)
        Single<ConsumableResp> submitConsumable(@Body RequestBody body);

        @POST(VERIFY_ORDER)
        Single<BaseResponse> verifyOrder(@Body RequestBody body);
    }

    /**
     * Builds a service for the given path on every call; nothing is cached here.
     */
    private static Service service(String path) {
        return HttpCoreApi.createService(Service.class, path);
    }

    /**
     * Round-trips through Gson so that model fields become JSON keys by their field names. Null
     * fields are left out, since Gson skips nulls by default.
     */
    private static JSONObject json(Object request) throws Exception {
        return new JSONObject(new Gson().toJson(request));
    }

    /**
     * Only the access token is set; the other UserInfo2 fields keep their defaults.
     */
    private static UserInfo2 user(String token) {
        UserInfo2 user = new UserInfo2();
        user.accessToken = token;
        return user;
    }

    public static Single<VipGoodsConfigResp> getVipGoodsConfig(VipGoodsReq req) {
        try {
            // No user info is attached, so the goods config depends only on the VipGoodsReq
            // fields. subscribeOn moves the request onto the io scheduler, and with no observeOn
            // the result also arrives there, so UI callers must switch threads.
            return service(GOODS_CONFIG).getVipGoodsConfig(PostRequest.createBody(GOODS_CONFIG, json(req)))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            // Callers then see build failures the same way as network failures, through onError.
            return Single.error(e);
        }
    }

    public static Single<VipPerformResp> performVip(OrderVipPerform order) {
        try {
            return service(PERFORM_VIP).performVip(PostRequest.createBodyWithUser(PERFORM_VIP, json(order), user(order.token)))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            return Single.error(e);
        }
    }

    public static Single<VipQueryResp> queryVip(String token) {
        try {
            // The body carries no fields of its own; the token in the user info is the only input.
            return service(QUERY_VIP).queryVip(PostRequest.createBodyWithUser(QUERY_VIP, new JSONObject(), user(token)))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            return Single.error(e);
        }
    }

    /** linkKey null asks all the user's models of the type. */
    public static Single<ModelResp> queryUserModel(String token, String linkKey, Integer type) {
        try {
            JSONObject content = new JSONObject();
            // putOpt skips a null value, so a null linkKey or type leaves that key out of the body
            // entirely.
            content.putOpt("linkKey", linkKey);
            content.putOpt("type", type);
            return service(QUERY_MODEL).queryUserModel(PostRequest.createBodyWithUser(QUERY_MODEL, content, user(token)))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            return Single.error(e);
        }
    }

    public static Single<ConsumableResp> submitConsumable(ConsumableReq req) {
        try {
            return service(CONSUMABLE).submitConsumable(PostRequest.createBodyWithUser(CONSUMABLE, json(req), user(req.token)))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            return Single.error(e);
        }
    }

    public static Single<BaseResponse> verifyOrder(String orderId, String receipt) {
        try {
            JSONObject content = new JSONObject();
            content.putOpt("orderId", orderId);
            content.putOpt("receipt", receipt);
            // Sent without user info, so the order id and the receipt make up the whole request.
            return service(VERIFY_ORDER).verifyOrder(PostRequest.createBody(VERIFY_ORDER, content))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            return Single.error(e);
        }
    }
}
