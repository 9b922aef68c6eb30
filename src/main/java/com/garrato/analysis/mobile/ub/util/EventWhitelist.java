/*
 * Fixed set of allowed custom event names in a public mutable set; contains is an exact,
 * case-sensitive match.
 */
package com.garrato.analysis.mobile.ub.util;

import java.util.HashSet;

/**
 * 埋点事件白名单
 */
public class EventWhitelist {

    public static HashSet<String> allowedEvents = new HashSet<>();

    static {
        allowedEvents.add("DEV_Event_API_Analysis");
        allowedEvents.add("DEV_Event_API_Analysis_Over_60");

    }

    public static boolean contains(String eventName) {
        return allowedEvents.contains(eventName);
    }
}
