package com.garrato.analysis.mobile.ub.model;

/**
 * One analytics event as it is serialized (Gson, field names as sent) into a kaka_log row and
 * uploaded. AnalysisEventFactory fills the event part and the common device/app part.
 */
public class AnalysisData {
    public String log_type;
    public String log_id;
    public String session_id;
    public long local_timestamp;
    public String local_time;
    public int event_id;
    public String page;
    public String arg1;
    public String arg2;
    public String arg3;
    public String args;

    public String app_id;
    public String app_name;
    public String appkey;
    public String channel;
    public Integer product_id;
    public String app_version;
    public int app_versioncode;
    public String app_packagename;

    public String imei;
    public String imsi;
    public String utdid;
    public String brand;
    public String device_model;
    public String resolution;
    public String os;
    public String os_version;
    public String carrier;
    public String access;
    public String access_sub;
    public String network_type;

    public String user_nick;
    public long short_user_id;
}
