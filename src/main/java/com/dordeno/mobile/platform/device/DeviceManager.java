/*
 * Registers this install with a device service and keeps the resulting device identity cached on
 * the device. The singleton must get a config through init before deviceRegister does anything.
 * Registration builds a request on an IO thread and reports install or upgrade. It then either
 * calls registerDevice through login when needsRelogin says so, or may upload device identifiers
 * through updateDeviceInfo. User info lives in memory and in the store, which also holds the saved
 * fingerprint request and a collect-enabled flag. The config callback gets 1 when a first
 * registration needs no login and 2 after a successful login; logout clears local state whatever
 * the server answers.
 */
package com.dordeno.mobile.platform.device;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.functions.Function;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.dordeno.mobile.platform.device.api.DeviceApiProxy;
import com.dordeno.mobile.platform.device.api.model.DeviceResponse;
import com.dordeno.mobile.platform.device.model.DeviceConfig;
import com.dordeno.mobile.platform.device.model.DeviceRequest;
import com.dordeno.mobile.platform.device.model.DeviceUserInfo;
import com.dordeno.mobile.platform.device.model.ReportRequest;
import com.dordeno.mobile.platform.device.info.DeviceUtil;
import com.dordeno.mobile.platform.device.info.MediaUtil;
import com.dordeno.mobile.platform.device.info.OaidHelper;
import com.dordeno.mobile.platform.fingerprint.DeviceFingerprint;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.util.LogUtil;
import com.dordeno.mobile.platform.util.Preconditions;
import com.ta.utdid2.device.UTDevice;

public class DeviceManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile DeviceManager instance;

    private DeviceManager() {
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    static DeviceManager getInstance() {
        if (instance == null) {
            synchronized (DeviceManager.class) {
                if (instance == null) {
                    instance = new DeviceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Local persistence for the fingerprint request, the user info, the collect-enabled flag and
     * the refresh-due check used below.
     */
    private final com.dordeno.mobile.platform.device.cache.DeviceInfoCache store = new com.dordeno.mobile.platform.device.cache.DeviceInfoCache();
    private DeviceConfig config;
    /**
     * In-memory copy of the device identity: loaded lazily from the store by getUserInfo, replaced
     * by a successful login and set to null by clearLocalState.
     */
    private volatile DeviceUserInfo userInfo;
    /**
     * True while a registerDevice call is in flight; set under the lock in login and reset in its
     * onNext or onError.
     */
    private volatile boolean loginRunning = false;
    /**
     * True while updateDeviceInfo has a request in flight, so a second call returns at once.
     */
    private boolean infoUpdating = false;
    /**
     * Gates deviceRegister, which does nothing until init has stored a config.
     */
    private volatile boolean initialized = false;
    /**
     * Set after the first deviceRegister completes; gates allowCollectPrivacy and stops the
     * result-1 callback from firing again.
     */
    private volatile boolean registered = false;

    /**
     * Init DeviceManager with the given config and load the cached user info in the background.
     *
     * @param config DeviceConfig
     */
    void init(DeviceConfig config) {
        // All three are checked before anything is stored, because later code reads
        // config.zoneCode and config.callback without further null checks.
        Preconditions.checkNotNull(config);
        Preconditions.checkNotNull(config.zoneCode);
        Preconditions.checkNotNull(config.callback);

        DeviceReporter.setConfig(config);

        this.config = config;
        initialized = true;

        // Emitting a dummy value on the IO scheduler moves getUserInfo's store read off the
        // caller's thread; the emitted boolean is ignored.
        Single.just(true)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onSuccess(Boolean isAllowCollectPrivacy) {
                        getUserInfo();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * DeviceRegister
     *
     * @param isAllowCollectPrivacy whether device identifiers may be collected
     */
    void deviceRegister(final boolean isAllowCollectPrivacy) {
        // Calls made before init are logged and dropped, so nothing is registered and no callback
        // fires.
        if (!initialized) {
            LogUtil.d("DordeNoHttpCore", "DeviceLogin:not inited");
            return;
        }

        // The consent flag is written to config before buildRequest reads it, so the request
        // includes or omits identifiers to match this call.
        if (null != config)
            config.isAllowCollectPrivacy = isAllowCollectPrivacy;

        Single.just(true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        DeviceRequest request = buildRequest();

                        // A failing install or upgrade report is caught and reported on its own,
                        // so it cannot abort registration.
                        try {
                            DeviceReporter.reportNewInstallOrUpgrade(request);
                        } catch (Throwable e) {
                            DeviceReporter.reportInstallError(e);
                        }

                        boolean needLogin = needsRelogin(config.zoneCode);

                        // The else branch covers an existing identity whose identifiers were never
                        // uploaded, when consent is now given.
                        if (needLogin) {
                            login("deviceRegister", request);
                        } else if (!store.isCollectEnabled() && isAllowCollectPrivacy) {
                            // stored fingerprint has no identifiers yet: upload them
                            DeviceRequest fingerPrintRequest = store.getFingerPrint();
                            // If at least one of the three identifiers is already stored, for
                            // example an Android ID, only the flag is set and no request is sent.
                            if (TextUtils.isEmpty(fingerPrintRequest.getDeviceId())
                                    && TextUtils.isEmpty(fingerPrintRequest.getOaid())
                                    && TextUtils.isEmpty(fingerPrintRequest.getIdfaId())) {
                                updateDeviceInfo("deviceRegister");
                            } else {
                                store.setCollectEnabled(true);
                            }
                        }
                        // Returns whether a login was started; login runs asynchronously and
                        // reports result 2 itself.
                        return needLogin;
                    }
                }).subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
            }

            @Override
            public void onSuccess(Boolean needLogin) {
                // Result 1 is sent only on the first registration that needs no login; when a
                // login is needed, its onNext sends 2 instead.
                if (!registered && !needLogin) {
                    if (config.callback != null) {
                        config.callback.onResult(1);
                    }
                }

                // Set whether or not a login is pending, so allowCollectPrivacy is accepted as
                // soon as this callback has run.
                registered = true;
                // Union and device-info reports are sent only with consent and only when the store
                // says a refresh is due.
                if (config.isAllowCollectPrivacy && store.isRefreshDue()) {
                    DeviceReporter.reportUnionInfo();
                    reportDeviceInfo();
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Builds the registration request: OAID, Android ID and advertising ID only with consent;
     * uuid, utdid, AppsFlyer ID, country code and the device-info JSON always. A failing
     * third-party lookup is swallowed and leaves its field unset.
     */
    private DeviceRequest buildRequest() {
        DeviceRequest request = new DeviceRequest();
        //设备信息收集许可
        if (null != config && config.isAllowCollectPrivacy) {
            // The helper instance is initialised before the static getOaid is read, so the OAID
            // lookup has run first.
            OaidHelper oaidHelper = new OaidHelper(HttpCoreApi.getContext());
            oaidHelper.initOaid(HttpCoreApi.getContext());
            request.setOaid(OaidHelper.getOaid());
            request.setDeviceId(DeviceUtil.getAndroidId());
            request.setIdfaId(DeviceUtil.getAdvertisingId());
        }

        request.setUuid(getUuid());
        Context context = HttpCoreApi.getContext();
        try {
            request.setUtdid(UTDevice.getUtdid(context));
        } catch (Throwable e) {
        }

        try {
            request.setAppsflyerId(AppsFlyerLib.getInstance().getAppsFlyerUID(context));
        } catch (Throwable e) {
        }
        // Reads config directly, so this needs init to have run.
        request.setCountryCode(config.countryCode);
        request.setDeviceInfo(new Gson().toJson(DeviceUtil.getDeviceInfoMap()));
        return request;
    }

    /**
     * Records consent after registration. On an IO thread it logs in with a fresh request that now
     * carries identifiers if there is no identity yet. Otherwise it uploads the identifiers and
     * may send the refresh reports.
     */
    public void allowCollectPrivacy() {
        if (!registered) {
            LogUtil.d("DordeNoHttpCore", "DeviceLogin:not registered");
            return;
        }

        config.isAllowCollectPrivacy = true;

        Single.just(true)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (getUserInfo() == null) {
                            DeviceRequest request = buildRequest();
                            login("allowCollectPrivacy", request);

                        } else {
                            updateDeviceInfo("allowCollectPrivacy");
                            if (store.isRefreshDue()) {
                                DeviceReporter.reportUnionInfo();
                                reportDeviceInfo();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Uploads the three identifiers once. It is skipped while an update is in flight or once
     * collection is marked enabled. Success merges them into the stored fingerprint and sets the
     * flag. Failure reports -999 and leaves the flag unset, so a later call tries again.
     */
    void updateDeviceInfo(final String delayReason) {
        if (infoUpdating || store.isCollectEnabled()) {
            return;
        }
        // Set before the identifier lookups so that a concurrent call sees the update as started.
        infoUpdating = true;
        final DeviceUserInfo userInfo = getUserInfo();
        final DeviceRequest deviceInfoRequest = new DeviceRequest();
        OaidHelper oaidHelper = new OaidHelper(HttpCoreApi.getContext());
        oaidHelper.initOaid(HttpCoreApi.getContext());
        deviceInfoRequest.setOaid(OaidHelper.getOaid());
        deviceInfoRequest.setDeviceId(DeviceUtil.getAndroidId());
        deviceInfoRequest.setIdfaId(DeviceUtil.getAdvertisingId());

        // When all three are empty, for example with no OAID, Android ID or advertising ID, the
        // flag is still set and -888 is reported, so empty values are never sent or retried.
        if (TextUtils.isEmpty(deviceInfoRequest.getOaid())
                && TextUtils.isEmpty(deviceInfoRequest.getDeviceId())
                && TextUtils.isEmpty(deviceInfoRequest.getIdfaId())) {
            //Invalid value
            LogUtil.d("DeviceLogin:", "deviceInfoUpdate params null = ");
            infoUpdating = false;
            store.setCollectEnabled(true);
            DeviceReporter.reportUpdate(deviceInfoRequest, -888, delayReason, null);
            return;
        }

        // retry(1) allows one resubscription after an error, so at most two requests are made.
        DeviceApiProxy.updateDeviceInfo(deviceInfoRequest)
                .retry(1L).observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<DeviceResponse, DeviceUserInfo>() {
                    @Override
                    public DeviceUserInfo apply(DeviceResponse deviceResponse) throws Exception {
                        // Every server response is reported with its code, whether it succeeded or
                        // not.
                        DeviceReporter.reportUpdate(deviceInfoRequest, deviceResponse.code, delayReason, null);

                        // Throwing sends a failed response to onError, which reports -999 as well
                        // as the code reported above.
                        if (!deviceResponse.success) {
                            throw new Exception("deviceInfoUpdate errorCode=" + deviceResponse.code
                                    + ",msg=" + deviceResponse.message);
                        }
                        // Only the three identifier fields are overwritten; uuid and the other
                        // stored fields are kept.
                        DeviceRequest request = store.getFingerPrint();
                        request.setOaid(deviceInfoRequest.getOaid());
                        request.setDeviceId(deviceInfoRequest.getDeviceId());
                        request.setIdfaId(deviceInfoRequest.getIdfaId());

                        store.saveFingerPrint(request);
                        store.setCollectEnabled(true);

                        LogUtil.d("DeviceLogin:", "allowCollectPrivacy deviceInfoUpdate Request Success = " + new Gson().toJson(request));
                        LogUtil.d("DeviceLogin:", "allowCollectPrivacy deviceInfoUpdate Result Success = " + new Gson().toJson(userInfo));
                        // Returns the user info read at the start; the subscriber only uses its
                        // arrival to clear infoUpdating.
                        return userInfo;
                    }
                })
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer<DeviceUserInfo>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onNext(DeviceUserInfo deviceUserInfo) {
                        // 数据 更新成功
                        infoUpdating = false;
                    }

                    @Override
                    public void onError(Throwable t) {
                        // 数据 更新失败
                        infoUpdating = false;
                        // The request is serialised once so the error log shows exactly the
                        // identifiers that were sent.
                        String deviceInfoRequestString = new Gson().toJson(deviceInfoRequest);
                        DeviceReporter.reportUpdate(deviceInfoRequest, -999, delayReason, null);
                        LogUtil.e("DeviceLogin:", "allowCollectPrivacy deviceInfoUpdate" + " Request onError = " + deviceInfoRequestString);
                        LogUtil.e("DeviceLogin:", "allowCollectPrivacy deviceInfoUpdate" + " Result onError = ", t);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Get uuid
     * 1.it will get uuid saved locally first
     * 2.If no uuid is saved yet, it is derived from the device fingerprint
     *
     * @return uuid
     */
    public String getUuid() {
        // A uuid saved with the fingerprint takes precedence, so the id stays stable after login.
        DeviceRequest fingerPrint = store.getFingerPrint();
        if (null != fingerPrint && !TextUtils.isEmpty(fingerPrint.getUuid())) {
            return fingerPrint.getUuid();
        }
        // The fallback value is not saved here; it is stored only when a successful login saves
        // the request that carries it.
        return DeviceFingerprint.getFingerprint(HttpCoreApi.getContext());
    }

    /**
     * Registers the device with the given request. Success stores the identity, the request and
     * the consent state, then calls back with 2. A login already running makes this call return
     * with no callback.
     */
    void login(final String delayReason, final DeviceRequest request) {
        // The check and set share one lock, so two concurrent callers cannot both start a request.
        synchronized (this) {
            if (loginRunning) {
                LogUtil.d("DordeNoHttpCore", "DeviceLogin: isWorking");
                return;
            }

            loginRunning = true;
        }
        // Captured once so the saved collect flag and the register report use the same value even
        // if config changes during the request.
        final boolean collectPrivacy = config.isAllowCollectPrivacy;
        DeviceApiProxy.registerDevice(request)
                .retry(1L)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<DeviceResponse, DeviceUserInfo>() {
                    @Override
                    public DeviceUserInfo apply(DeviceResponse deviceResponse) throws Exception {
                        if (deviceResponse.success) {
                            DeviceUserInfo userInfo = new DeviceUserInfo();
                            // The digest becomes deviceId, the field needsRelogin checks to decide
                            // whether a registration exists.
                            userInfo.deviceId = deviceResponse.dataObj.duidDigest;
                            userInfo.duid = deviceResponse.dataObj.duid;
                            // Zone code and device model are stored so needsRelogin can detect a
                            // zone switch or a model change.
                            userInfo.zoneCode = config.zoneCode;
                            userInfo.lastRequestTime = System.currentTimeMillis();
                            userInfo.deviceModel = DeviceUserInfo.getDeviceModel();
                            userInfo.matchType = deviceResponse.dataObj.matchType;
                            userInfo.registerDuration = deviceResponse.dataObj.registerDuration;
                            // Memory is updated before the store writes, so getUserInfo returns
                            // the new identity at once.
                            DeviceManager.this.userInfo = userInfo;

                            // save
                            store.saveFingerPrint(request);
                            store.saveUserInfo(userInfo);
                            // Stores the consent used for this login, so updateDeviceInfo later
                            // uploads identifiers only if this login ran without them.
                            store.setCollectEnabled(collectPrivacy);

                            LogUtil.d("DeviceLogin:", "deviceLogin Success = " + new Gson().toJson(deviceResponse));
                            LogUtil.d("DeviceLogin:", "deviceLogin Success = " + new Gson().toJson(userInfo));
                            LogUtil.d("DeviceLogin:", "deviceLogin Success = " + new Gson().toJson(request));
                            //suc
                            return userInfo;
                        } else {
                            //failed
                            throw new Exception("Device Login Failed errorCode=" + deviceResponse.code + ",msg=" + deviceResponse.message);
                        }
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<DeviceUserInfo>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(DeviceUserInfo userInfo) {
                        //login suc
                        int matchType = DeviceManager.this.userInfo != null ? DeviceManager.this.userInfo.matchType : -1;
                        DeviceReporter.reportRegister(request, collectPrivacy, matchType, delayReason, null);
                        // Cleared before the callback, so the callback can start another login.
                        loginRunning = false;
                        if (config.callback != null) {
                            config.callback.onResult(2);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Failure is reported with match type -1 and gives no callback; clearing
                        // loginRunning lets a later deviceRegister or allowCollectPrivacy retry.
                        DeviceReporter.reportRegister(request, collectPrivacy, -1, delayReason, t);
                        LogUtil.e("DeviceLogin:", "deviceLogin onError = ", t);
                        loginRunning = false;
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Returns the in-memory value, or else loads it from the store; with nothing stored it returns
     * null and the store is read again on the next call.
     */
    DeviceUserInfo getUserInfo() {
        if (userInfo != null) return userInfo;
        userInfo = store.getUserInfo();
        return userInfo;
    }

    /**
     * check zoneCode
     *
     * @param currentZone zoneCode
     * @return need login if true
     */
    boolean needsRelogin(String currentZone) {
        // Checks run in order: missing identity, model change, zone change. A stored model of "A"
        // with a current model of "B" returns true with ModelChange; an empty current model skips
        // the model check.
        DeviceUserInfo deviceUserInfo = getUserInfo();
        if (deviceUserInfo == null || TextUtils.isEmpty(deviceUserInfo.deviceId)) {
            //means not login ever
            DeviceReporter.reportCheckReason(true, "DeviceUserInfo is null,Need Login");
            return true;
        }

        //model change
        if (!TextUtils.isEmpty(DeviceUserInfo.getDeviceModel())
                && (TextUtils.isEmpty(deviceUserInfo.deviceModel)
                || !deviceUserInfo.deviceModel.equals(DeviceUserInfo.getDeviceModel()))) {
            DeviceReporter.reportCheckReason(true, "ModelChange");
            DeviceReporter.reportModelChange(deviceUserInfo.deviceModel, DeviceUserInfo.getDeviceModel());
            return true;
        }

        //zoneCode change
        boolean isNew = TextUtils.isEmpty(deviceUserInfo.zoneCode) || !deviceUserInfo.zoneCode.equals(currentZone);
        // A stored zone that is empty or differs from the current one forces a new login.
        if (isNew) {
            DeviceReporter.reportCheckReason(true, "SwitchZone");
            return true;
        }

        LogUtil.d("DordeNoHttpCore", "DeviceLogin: device.zone = " + deviceUserInfo.zoneCode + ",currentZone = " + currentZone);
        return false;
    }

    /**
     * Deactivates the device using the stored fingerprint; success and error both clear local
     * state, so the callback runs even when the server call fails.
     */
    void logout(final ClipCommand callback) {
        DeviceRequest deviceRequest = store.getFingerPrint();
        DeviceApiProxy.deactivateDevice(deviceRequest)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResponse entityBaseResponse) {
                        clearLocalState(callback);
                    }

                    @Override
                    public void onError(Throwable t) {
                        clearLocalState(callback);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Reports the deactivation with the saved identifiers before wiping them. After clearing, the
     * next deviceRegister finds no identity and logs in again.
     */
    private void clearLocalState(final ClipCommand command) {
        DeviceRequest fingerPrint = store.getFingerPrint();
        if (fingerPrint != null) {
            DeviceReporter.reportDeactivate(fingerPrint.getUuid(), fingerPrint.getDeviceId(), fingerPrint.getIdfaId());
        }
        store.clear();
        userInfo = null;
        if (command != null) {
            command.onSuccess();
        }
    }

    /**
     * Sends the device-info map and the media directory names; results are only logged and nothing
     * is retried.
     */
    private void reportDeviceInfo() {
        final ReportRequest reportRequest = new ReportRequest();
        reportRequest.setDeviceInfo(new Gson().toJson(DeviceUtil.getDeviceInfoMap()));
        reportRequest.setAlbumName(MediaUtil.getMediaDirectories(HttpCoreApi.getContext()));
        DeviceApiProxy.reportDevice(reportRequest)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResponse o) {
                        LogUtil.d("DeviceLogin:", "reportDeviceInfo Success = " + new Gson().toJson(reportRequest));
                        LogUtil.d("DeviceLogin:", "reportDeviceInfo Success = " + new Gson().toJson(o));
                    }

                    @Override
                    public void onError(Throwable t) {
                        LogUtil.e("DeviceLogin:", "reportDeviceInfo onError = " + new Gson().toJson(reportRequest));
                        LogUtil.e("DeviceLogin:", "reportDeviceInfo onError = ", t);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
