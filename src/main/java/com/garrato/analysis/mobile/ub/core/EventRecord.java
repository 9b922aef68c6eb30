/*
 * Holder for a custom event's name and string params, timestamped when created.
 */
package com.garrato.analysis.mobile.ub.core;

import java.util.HashMap;

/**
 * 自定义埋点事件及其参数
 */
public class EventRecord {
    public String eventName;
    public HashMap<String, String> params = new HashMap<>();
    long local_timestamp = System.currentTimeMillis();
}
