/*
 * Brings up the push client once per process and registers this device with it. initPush builds
 * one config from a shared static listener, an empty heartbeat callback and a reporter that
 * forwards events to the behavior log, then sets the initialized flag. setPushTag registers only
 * when a device id exists, adding the user id when it is nonzero. getPushType maps a type name
 * back to its integer code. The flags are static and volatile, shared by all callers, and
 * registration does not check whether initPush has run.
 */
package com.dordeno.vivacut.app.push;

import android.content.Context;
import android.text.TextUtils;

import com.dordeno.mobile.component.push.PushClient;
import com.dordeno.mobile.component.push.PushConfig;
import com.dordeno.mobile.component.push.PushEventReporter;
import com.dordeno.mobile.component.push.PushHeartbeatCallback;
import com.dordeno.mobile.component.push.PushRegistration;
import com.dordeno.mobile.component.push.PushTypes;
import com.dordeno.vivacut.device.AppKeyHelper;
import com.dordeno.vivacut.device.DeviceCountry;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.user.UserCenter;
import com.dordeno.jallarix.common.UserBehaviorLog;

import java.util.HashMap;
import java.util.LinkedHashSet;

public class PushInitializer {

    //application launch, 初始化push sdk.
    private static volatile boolean initialized = false;
    //是否已调用了push注册，但未必成功。
    private static volatile boolean tagSet = false;
    private static volatile boolean pushReady = false;
    private static PushListener pushListener = new PushListener();

    public static void initPush(Context context) {
        // The flag is set only after init returns, so an init that throws leaves it false and the
        // next call tries again.
        if (initialized) return;

        // The event reporter keeps this context, so using the application context stops it from
        // holding a shorter-lived one.
        final Context applicationContext = context.getApplicationContext();
        PushClient.init(applicationContext, new PushConfig.Builder().setTimeWindow(new PushConfig.TimeWindow(21, 0, 8, 30))//on/off window period
                .setPushListener(pushListener)                     //Push msg listener
                .setHeartbeatCallback(new PushHeartbeatCallback() {                             //do ping-heartbeat caller
                    @Override
                    public void onHeartbeat(int pushType) {

                    }
                })
                .setEventReporter(new PushEventReporter() {                              //report log caller
                    @Override
                    public void onEvent(String event, HashMap hashMap) {
                        UserBehaviorLog.onKVEvent(applicationContext, event, hashMap);
                    }
                })
                .build());

        initialized = true;
    }

    // 有设备id时注册push。
    public static void setPushTag(Context context) {
        try {
            // Without a device id this returns early and tagSet stays false.
            if (TextUtils.isEmpty(DeviceHelper.getDeviceIdOrNull())) {
                return;
            }
            registerPush(context, null);
            // This is set once registerPush returns without throwing, even if registerPush
            // returned early, so it does not mean registration succeeded.
            tagSet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tagSet parameter hides the static flag of the same name, and setPushTag passes null
     * here, so no tags are sent from that path.
     */
    private static void registerPush(Context context, LinkedHashSet<String> tagSet) {
        String deviceId = DeviceHelper.getDeviceIdOrNull();
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        String appKey = AppKeyHelper.getFullAppkeyStr();
        PushRegistration.Builder builder = new PushRegistration.Builder(DeviceCountry.getInstance().getAppProductId(),
                appKey, deviceId, DeviceCountry.getInstance().getCountryCode(), null);
        // A uid of 0 is treated as no signed-in user, so no user id is set; a uid of 42 is sent as
        // "42".
        if (UserCenter.getUid() != 0) {
            builder.setUserId("" + UserCenter.getUid());
        }
        builder.setTags(tagSet);
        PushClient.register(context, builder.build());
    }

    /**
     * 根据type string获取type，未匹配时返回-1
     */
    public static int getPushType(String ptStr) {
        // Only these eight codes are checked; a name matching none of them gives -1.
        int[] typeArray = {1, 2, 4, 6, 7, 8, 9, 10};
        for (int type : typeArray) {
            String typeName = PushTypes.getTypeName(type);
            if (TextUtils.equals(ptStr, typeName)) {
                return type;
            }
        }

        return -1;
    }
}
