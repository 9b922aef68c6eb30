/*
 * Builds the event records posted by the tracker and the core: background switches, page stays,
 * and custom events converted from EventRecord. Each is stamped with type "user", a local
 * timestamp and a fixed numeric event id. fillCommonFields then adds the shared app, device,
 * network, session and page fields. These come from the core's configuration and from AppInfo,
 * DeviceIds, KakaNetwork and ActivityTracker.
 */
package com.garrato.analysis.mobile.ub.core;

import android.os.Build;

import com.garrato.analysis.mobile.usage.AnalysisCore;
import com.garrato.analysis.mobile.usage.InitConfig;
import com.garrato.analysis.mobile.ub.model.AnalysisData;
import com.garrato.analysis.mobile.ub.util.AppInfo;
import com.garrato.analysis.mobile.ub.util.DeviceIds;
import com.garrato.analysis.mobile.ub.util.KakaLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class AnalysisEventFactory {
    /**
     * Shared counter behind log_id; nothing here resets it, so it keeps rising for the life of the
     * process.
     */
    private static long logIdSequence;

    public static AnalysisData createSwitchBackgroundEvent(long foreStayTime, long lastBackStayTime) {
        AnalysisData data = new AnalysisData();
        data.log_type = "user";
        data.local_timestamp = System.currentTimeMillis();
        data.local_time = AppInfo.formatTime(data.local_timestamp);
        data.event_id = 1010;
        // arg1 is the foreground stay and arg2 the preceding background stay, both in milliseconds
        // as decimal strings.
        data.arg1 = String.valueOf(foreStayTime);
        data.arg2 = String.valueOf(lastBackStayTime);
        KakaLog.debug("KakaEventHelper", "genSwitchBackgroundEvent 1010 foreStayTime="
                + data.arg1 + ",lastBackStayTime=" + data.arg2);
        return data;
    }

    public static AnalysisData createEnterActivityEvent(String lastPageName, String curPage, long stayTime) {
        AnalysisData data = new AnalysisData();
        data.log_type = "user";
        data.local_timestamp = System.currentTimeMillis();
        data.local_time = AppInfo.formatTime(data.local_timestamp);
        data.event_id = 2001;
        data.arg1 = lastPageName;
        // curPage is the page being paused and arg1 the page shown before it, with the stay on
        // arg3.
        data.page = curPage;
        data.arg3 = String.valueOf(stayTime);
        KakaLog.debug("KakaEventHelper", "genEnterActivityEvent 2001" +
                " lastPageName=" + lastPageName + ",curPage=" + data.page + ",stayTime=" + stayTime);
        return data;
    }

    public static AnalysisData createFromRecord(EventRecord event) {
        AnalysisData data = new AnalysisData();
        data.log_type = "user";
        // Keeps the record's creation time rather than now, so delayed records keep the time they
        // were made.
        data.local_timestamp = event.local_timestamp;
        data.local_time = AppInfo.formatTime(data.local_timestamp);
        data.event_id = 19999;
        data.arg1 = event.eventName;
        HashMap<String, String> map = event.params;
        // With no params, args is left unset.
        if (map != null && map.size() > 0) {
            StringBuilder builder = new StringBuilder();
            int i = 0;
            // Each pair is key=value with both sides URL-encoded as UTF-8, so commas or equals
            // signs inside them cannot break the format; e.g. {a: "x y"} gives a=x+y. A null value
            // leaves just key=, and pair order follows HashMap iteration.
            for (String key : map.keySet()) {
                try {
                    builder.append(URLEncoder.encode(key, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                builder.append("=");
                try {
                    String value = map.get(key);
                    if (value != null) {
                        builder.append(URLEncoder.encode(value, "UTF-8"));
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The counter puts a comma between pairs but none after the last.
                if (i < map.size() - 1) {
                    builder.append(",");
                }
                i++;
            }
            data.args = builder.toString();
        }
        return data;
    }

    /**
     * 填充了所有的公共属性
     *
     * @param data 输出参数
     */
    public static void fillCommonFields(AnalysisData data) {
        if (data == null) return;
        InitConfig config = AnalysisCore.getInstance().getConfig();
        // Platform suffixes are appended, e.g. aid 123 becomes 123@android.
        data.app_id = config.aid + "@android";
        data.app_name = config.appName + "_android";
        data.appkey = config.appKey;
        data.channel = config.channel;
        data.product_id = config.versionCode;
        data.app_version = AppInfo.getVersionName();
        data.app_versioncode = AppInfo.getVersionCode();
        data.app_packagename = AppInfo.getPackageName();

        // Identifiers are filled only when the config allows privacy collection; by the field
        // names as they stand, imei receives the advertising id and imsi the Android id.
        if (config.isAllowCollectPrivacy) {
            data.imei = DeviceIds.getAdId();
            data.imsi = DeviceIds.getAndroidId();
            data.utdid = AppInfo.getUtdid();
        }

        data.brand = Build.BRAND;
        data.device_model = Build.MODEL;
        // Height comes first, e.g. 2400*1080.
        data.resolution = AppInfo.getScreenHeight() + "*" + AppInfo.getScreenWidth();
        data.os = "Android";
        data.os_version = Build.VERSION.RELEASE;
        data.carrier = KakaNetwork.operatorName;
        data.access = KakaNetwork.accessType;
        data.access_sub = KakaNetwork.accessSubType;
        data.network_type = KakaNetwork.getNetworkType();

        data.session_id = AnalysisCore.getInstance().getSessionId();
        // Session id, an underscore and the next sequence value, read before incrementing; e.g.
        // session s1 with counter 7 gives s1_7.
        data.log_id = data.session_id + "_" + (logIdSequence++);
        data.page = ActivityTracker.getCurrentPage();
        data.user_nick = config.auid;
        data.short_user_id = config.duid;
    }
}
