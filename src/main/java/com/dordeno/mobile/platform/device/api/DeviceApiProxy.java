/*
 * Lets callers pass model objects instead of raw bodies when calling DeviceApi. Each method
 * serializes its request with Gson, encrypts the JSON through PrefCipher, stores the ciphertext
 * under key "a" of a JSONObject and has PostRequest turn it into the body. The path given to
 * PostRequest is the same one given to HttpCoreApi.createService. Every call is subscribed on the
 * io scheduler. For registration and info updates, a successful reply's encrypted dataStr is
 * decrypted with the same cipher accessor and parsed into dataObj before subscribers see it.
 * Failures while building the request are logged and returned as an error Observable instead of
 * being thrown.
 */
package com.dordeno.mobile.platform.device.api;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.device.api.model.DeviceResponse;
import com.dordeno.mobile.platform.device.model.DeviceRequest;
import com.dordeno.mobile.platform.device.model.ReportRequest;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.httpcore.PostRequest;
import com.dordeno.mobile.platform.util.LogUtil;
import com.elnerex.mobile.component.sharedpref.crypto.PrefCipher;

import org.json.JSONObject;

public class DeviceApiProxy {

    /**
     * Sends the request JSON encrypted as the only field "a", and on a successful reply fills
     * response.dataObj from the decrypted dataStr.
     */
    public static Observable<DeviceResponse> registerDevice(DeviceRequest request) {
        try {
            String json = new Gson().toJson(request);
            JSONObject jsonObject = new JSONObject();
            LogUtil.e("DordeNoHttpCore", "DeviceApiProxy->originalJson=" + json);
            // The cipher is looked up from HttpCoreApi's context, and the same accessor decrypts
            // the reply in doOnNext below.
            String data = PrefCipher.getInstance(HttpCoreApi.getContext()).encrypt(json);
            LogUtil.e("DordeNoHttpCore", "DeviceApiProxy->encrypt=" + data);
            jsonObject.put("a", data);
            LogUtil.e("DordeNoHttpCore", "DeviceApiProxy->decrypt=" + PrefCipher.getInstance(HttpCoreApi.getContext()).decrypt(data));
            // Nothing is sent until the returned Observable is subscribed, and the network call
            // then runs on an io thread.
            return HttpCoreApi.createService(DeviceApi.class, "/api/rest/dc/v3/r")
                    .registerDevice(PostRequest.createBody("/api/rest/dc/v3/r", jsonObject))
                    .subscribeOn(Schedulers.io())
                    .doOnNext(new Consumer<DeviceResponse>() {
                        @Override
                        public void accept(DeviceResponse response) throws Exception {
                            // Replies with success false pass through with dataObj left as it was.
                            // If decryption or Gson parsing throws inside this consumer, RxJava
                            // delivers that exception to the subscriber as onError.
                            if (response.success) {
                                String decrypt = PrefCipher.getInstance(HttpCoreApi.getContext()).decrypt(response.dataStr);
                                response.dataObj = new Gson().fromJson(decrypt, DeviceResponse.Data.class);
                            }
                        }
                    });
        } catch (Exception e) {
            LogUtil.e("DordeNoHttpCore", "DeviceApiProxy->e=" + e.getMessage(), e);
            return Observable.error(e);
        }
    }

    public static Observable<BaseResponse> deactivateDevice(DeviceRequest request) {
        try {
            String json = new Gson().toJson(request);
            // Unlike the other methods, the JSONObject here starts from the request's own fields
            // parsed from the same JSON. The ciphertext is then added as one more key "a".
            JSONObject jsonObject = new JSONObject(json);

            String data = PrefCipher.getInstance(HttpCoreApi.getContext()).encrypt(json);
            LogUtil.e("DordeNoHttpCore", "DeviceApiProxy->encrypt=" + data);
            jsonObject.put("a", data);

            // Has no doOnNext, so the BaseResponse reaches subscribers exactly as the service
            // parsed it.
            return HttpCoreApi.createService(DeviceApi.class, "/api/rest/dc/v2/deactivateDeivce")
                    .deactivateDevice(PostRequest.createBody("/api/rest/dc/v2/deactivateDeivce", jsonObject))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            LogUtil.e("DordeNoHttpCore", "DeviceApiProxy->e=" + e.getMessage(), e);
            return Observable.error(e);
        }
    }

    public static Observable<BaseResponse> reportDevice(ReportRequest reportRequest) {
        try {
            // Same envelope as registerDevice but for a ReportRequest, and without the plaintext
            // and ciphertext logging.
            String json = new Gson().toJson(reportRequest);
            JSONObject jsonObject = new JSONObject();
            String encrypt = PrefCipher.getInstance(HttpCoreApi.getContext()).encrypt(json);
            jsonObject.put("a", encrypt);

            return HttpCoreApi.createService(DeviceApi.class, "/api/rest/dc/v3/report")
                    .reportDevice(PostRequest.createBody("/api/rest/dc/v3/report", jsonObject))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            LogUtil.e("DordeNoHttpCore", "DeviceApiProxy->e=" + e.getMessage(), e);
            return Observable.error(e);
        }
    }

    /**
     * Follows registerDevice step for step against the info-update path, including decrypting
     * dataStr into dataObj on success.
     */
    public static Observable<DeviceResponse> updateDeviceInfo(DeviceRequest request) {
        try {
            String json = new Gson().toJson(request);
            JSONObject jsonObject = new JSONObject();
            LogUtil.e("DordeNoHttpCore", "DeviceApiProxy->originalJson=" + json);
            String data = PrefCipher.getInstance(HttpCoreApi.getContext()).encrypt(json);
            LogUtil.e("DordeNoHttpCore", "DeviceApiProxy->encrypt=" + data);
            jsonObject.put("a", data);
            LogUtil.e("DordeNoHttpCore", "DeviceApiProxy->decrypt=" + PrefCipher.getInstance(HttpCoreApi.getContext()).decrypt(data));
            return HttpCoreApi.createService(DeviceApi.class, "/api/rest/dc/v3/deviceInfoUpdate")
                    .updateDeviceInfo(PostRequest.createBody("/api/rest/dc/v3/deviceInfoUpdate", jsonObject))
                    .subscribeOn(Schedulers.io())
                    .doOnNext(new Consumer<DeviceResponse>() {
                        @Override
                        public void accept(DeviceResponse response) throws Exception {
                            if (response.success) {
                                String decrypt = PrefCipher.getInstance(HttpCoreApi.getContext()).decrypt(response.dataStr);
                                response.dataObj = new Gson().fromJson(decrypt, DeviceResponse.Data.class);
                            }
                        }
                    });
        } catch (Exception e) {
            LogUtil.e("DordeNoHttpCore", "DeviceApiProxy->e=" + e.getMessage(), e);
            return Observable.error(e);
        }
    }

}
