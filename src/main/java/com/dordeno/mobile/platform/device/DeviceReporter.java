/*
 * Turns device registration, update, deactivation, install and error events into named tracking
 * events for the callback taken from DeviceConfig. Every method returns at once until setConfig
 * has stored a non-null callback, so events raised earlier are dropped rather than queued. Each
 * method builds a fresh map of string fields, taking identifiers from the DeviceRequest or from
 * the device and OAID helpers. The install/upgrade method also writes the stored app versions, so
 * it changes state as well as reporting.
 */
package com.dordeno.mobile.platform.device;

import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dordeno.mobile.platform.device.cache.AppVersionStore;
import com.dordeno.mobile.platform.device.info.DeviceUtil;
import com.dordeno.mobile.platform.device.info.OaidHelper;
import com.dordeno.mobile.platform.device.model.DeviceConfig;
import com.dordeno.mobile.platform.device.model.DeviceRequest;
import com.dordeno.mobile.platform.httpcore.HttpCoreApi;

import java.util.HashMap;

public class DeviceReporter {
    /**
     * Overwritten by each setConfig call; while it is null, reporting is off.
     */
    private static DeviceCallback callback;

    public static void setConfig(DeviceConfig config) {
        // A config with a null callback turns reporting off again; a null config throws
        // NullPointerException.
        callback = config.callback;
    }

    /**
     * 旧设备型号、新设备型号不同时上报
     *
     * @param oldModel oldModel
     * @param newModel newModel
     */
    static void reportModelChange(String oldModel, String newModel) {
        if (callback == null)
            return;

        // Nothing is reported if either model is null or empty, or if the two are equal.
        if (!TextUtils.isEmpty(oldModel) && !TextUtils.isEmpty(newModel)) {
            if (oldModel.equals(newModel))
                return;
            HashMap<String, String> map = new HashMap<>();
            // Both values are wrapped in dashes: old "A1" and new "B2" give "---A1---B2---".
            map.put("result", "---" + oldModel + "---" + newModel + "---");
            callback.track("Dev_Device_Change_Device_Model", map);
        }
    }

    /**
     * 注册结果数据：
     * 1.UUID
     * 2.androidid
     * 3.广告id
     * 4.oaid
     * 5.是否打开隐私开关
     * 6.注册时机
     * 7.注册结果
     * 8.错误信息
     *
     * @param request request
     * @param code    code
     * @param from    from
     * @param e       e
     */
    static void reportRegister(DeviceRequest request, boolean isPrivacyCollect, int code, String from, Throwable e) {
        if (callback == null)
            return;

        // Empty or null identifiers are sent as the text "null", so those keys are always present.
        // success holds the code when it is zero or more and "false" otherwise: code 0 gives "0",
        // code -1 gives "false".
        HashMap<String, String> map = new HashMap<>();
        // 注册基本：UUID、androidid、adid
        map.put("uuidValue", TextUtils.isEmpty(request.getUuid()) ? "null" : request.getUuid());
        map.put("androididValue", TextUtils.isEmpty(request.getDeviceId()) ? "null" : request.getDeviceId());
        map.put("adidValue", TextUtils.isEmpty(request.getIdfaId()) ? "null" : request.getIdfaId());
        map.put("oaidValue", TextUtils.isEmpty(request.getOaid()) ? "null" : request.getOaid());
        // 隐私开关：true-收集隐私，false-不收集隐私
        map.put("collect", String.valueOf(isPrivacyCollect));
        // 注册时机
        map.put("from", from);
        // 注册结果：code 小于 0 为失败
        map.put("success", code >= 0 ? String.valueOf(code) : "false");
        // 错误信息
        if (e != null) {
            // Joins the exception's simple class name and message, e.g. "IOException-timeout". A
            // null message shows as "null".
            map.put("error", e.getClass().getSimpleName() + "-" + e.getMessage());
        }
        callback.track("Dev_Device_Register", map);
    }

    /**
     * 设备更新时，上报设备关键信息
     * 上报内容：
     * 1.UUID
     * 2.androidid
     * 3.广告id
     * 4.oaid
     * 5.结果码
     * 6.更新时机
     * 7.错误信息
     *
     * @param request request
     * @param code    code
     * @param from    from
     * @param e       e
     */
    static void reportUpdate(DeviceRequest request, int code, String from, Throwable e) {
        if (callback == null)
            return;

        HashMap<String, String> map = new HashMap<>();
        // 更新基本：UUID、androidid、adid
        map.put("uuidValue", TextUtils.isEmpty(request.getUuid()) ? "null" : request.getUuid());
        // Unlike the register report, the raw code is sent whatever its sign, and there is no
        // privacy flag.
        map.put("androididValue", TextUtils.isEmpty(request.getDeviceId()) ? "null" : request.getDeviceId());
        map.put("adidValue", TextUtils.isEmpty(request.getIdfaId()) ? "null" : request.getIdfaId());
        map.put("oaidValue", TextUtils.isEmpty(request.getOaid()) ? "null" : request.getOaid());
        // 更新结果码
        map.put("code", String.valueOf(code));
        // 更新时机
        map.put("from", from);
        // 错误信息
        if (e != null) {
            map.put("error", e.getClass().getSimpleName() + "-" + e.getMessage());
        }
        callback.track("Dev_Device_Update", map);
    }

    // 设备注销上报
    static void reportDeactivate(String uuid, String androidId, String adId) {
        if (callback == null)
            return;

        HashMap<String, String> map = new HashMap<>();
        // Values go in as given, so null identifiers stay null here instead of becoming the text
        // "null" as in the register and update reports.
        map.put("uuid", uuid);
        map.put("androidid", androidId);
        map.put("adid", adId);
        callback.track("Dev_Device_deactivate", map);
    }

    /**
     * 新安装或版本升级上报
     *
     * @param request 包含设备信息
     */
    static void reportNewInstallOrUpgrade(DeviceRequest request) {
        if (callback == null)
            return;

        AppVersionStore store = AppVersionStore.getInstance();
        // With no stored install version, both versions are saved before reporting, so later calls
        // take the upgrade branch.
        if (!store.hasInstallVersion()) {
            store.saveInstallVersion();
            store.saveCurrentVersion();
            // 上报新安装
            HashMap<String, String> map = new HashMap<>();
            // Raw request values, not replaced with "null" text when empty.
            map.put("adid", request.getIdfaId());
            map.put("oaid", request.getOaid());
            map.put("androidid", request.getDeviceId());
            map.put("uuid", request.getUuid());
            map.put("countryCode", request.getCountryCode());
            callback.track("Device_New_Install", map);
        } else {
            // The old version is read before saveCurrentVersion overwrites it; swapping these two
            // lines would lose the value to compare.
            long cacheVersion = store.getCurrentVersion();
            store.saveCurrentVersion();
            // 版本升级上报信息，仅说明由哪个版本升级，上报即可
            if (cacheVersion < AppVersionStore.getAppVersionCode()) {
                HashMap<String, String> map = new HashMap<>();
                map.put("adid", request.getIdfaId());
                map.put("oaid", request.getOaid());
                map.put("androidid", request.getDeviceId());
                map.put("uuid", request.getUuid());
                map.put("countryCode", request.getCountryCode());
                map.put("fromVersion", String.valueOf(cacheVersion));
                callback.track("Device_Upgrade", map);
            }
        }
    }

    static void reportCheckReason(boolean isNeed, String reason) {
        if (callback == null)
            return;

        HashMap<String, String> map = new HashMap<>();
        map.put("needCheck", String.valueOf(isNeed));
        map.put("reason", reason);
        callback.track("Dev_Device_Check_Reason", map);
    }

    /**
     * 资源型敏感信息采样：
     * 1.手机品牌brand
     * 2.手机型号model
     * 3.app分辨率screenSize{w,h}
     * 4.app面积screenArea
     * 5.系统system:Android
     * 6.是否获取ROOT权限isRoot
     * 7.memSize
     * 8.diskSpace
     * 9.启动时长bootTime
     * 10.simCarrier
     * 11.idfaId
     * 12.oaid
     * 13.other
     */
    static void reportUnionInfo() {
        if (callback == null)
            return;

        // HttpCoreApi must already hold a context; the metrics supply the pixel width, height and
        // density used below.
        DisplayMetrics dm = HttpCoreApi.getContext().getResources().getDisplayMetrics();
        // screenSize is "{w,h}" and screenArea is w*h: 1080 by 2340 gives "{1080,2340}" and
        // "2527200".
        HashMap<String, String> map = new HashMap<>();
        // 1.brand
        map.put("brand", Build.BRAND);
        // 2.model
        map.put("deviceModel", Build.MODEL);
        // 3.screenSize
        map.put("screenSize", "{" + dm.widthPixels + "," + dm.heightPixels + "}");
        // 4.screenArea
        map.put("screenArea", String.valueOf(dm.widthPixels * dm.heightPixels));
        // 5.system
        map.put("system", "Android");
        // 6.isRoot
        map.put("sysRoot", String.valueOf(DeviceUtil.isRoot()));
        // 7.memSize
        map.put("memSize", DeviceUtil.getMemorySize());
        // 8.diskSpace
        map.put("diskSpace", DeviceUtil.getDiskSpace());
        // 9.bootTime
        map.put("sysBoottime", DeviceUtil.getBootTime());
        // 10.simCarrier
        map.put("simCarrier", DeviceUtil.getSimCountryCode());
        // 11.adid
        map.put("idfaId", DeviceUtil.getAdvertisingId());
        // 12.oaid
        map.put("oaid", OaidHelper.getOaid());
        // other info
        map.put("fingerPrint", Build.FINGERPRINT);
        map.put("manufacturer", Build.MANUFACTURER);
        map.put("display", Build.DISPLAY);
        map.put("hardware", Build.HARDWARE);
        // Build.CPU_ABI and CPU_ABI2 give the primary and secondary ABI names.
        map.put("abi", Build.CPU_ABI);
        map.put("abi2", Build.CPU_ABI2);
        map.put("board", Build.BOARD);
        // Density is the scale factor over 160 dpi, e.g. 2.75 on a 440 dpi screen.
        map.put("density", String.valueOf(dm.density));
        map.put("cameraNum", DeviceUtil.getCameraCount());
        callback.track("Dev_Device_Union_Info", map);
    }

    /**
     * 获取设备请求错误上报：
     * 1.错误原因
     * 2.错误堆栈
     *
     * @param throwable 错误
     */
    public static void reportRequestError(Throwable throwable) {
        if (callback == null)
            return;
        HashMap<String, String> map = new HashMap<>();
        // Uses the full class name, whereas the register and update reports use the simple name.
        map.put("throwable", throwable.getClass().getName());
        map.put("msg", throwable.getMessage());
        // Keeps at most the top four frames as stack0 to stack3; a shorter trace just leaves out
        // the remaining keys.
        StackTraceElement[] stack = throwable.getStackTrace();
        if (stack.length > 0)
            map.put("stack0", stack[0].toString());
        if (stack.length > 1)
            map.put("stack1", stack[1].toString());
        if (stack.length > 2)
            map.put("stack2", stack[2].toString());
        if (stack.length > 3)
            map.put("stack3", stack[3].toString());
        callback.track("Dev_Device_Get_Device_Request_Error", map);
    }

    /**
     * 设备安装或升级上报错误埋点
     *
     * @param throwable 错误
     */
    public static void reportInstallError(Throwable throwable) {
        if (callback == null)
            return;
        // Unlike reportRequestError, the work is wrapped, so an exception here, including one from
        // the callback, is printed instead of reaching the caller.
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("throwable", throwable.getClass().getName());
            map.put("msg", throwable.getMessage());
            StackTraceElement[] stack = throwable.getStackTrace();
            if (stack.length > 0)
                map.put("stack0", stack[0].toString());
            if (stack.length > 1)
                map.put("stack1", stack[1].toString());
            if (stack.length > 2)
                map.put("stack2", stack[2].toString());
            if (stack.length > 3)
                map.put("stack3", stack[3].toString());
            callback.track("Dev_Device_New_Install_OR_Upgrade_Error", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
