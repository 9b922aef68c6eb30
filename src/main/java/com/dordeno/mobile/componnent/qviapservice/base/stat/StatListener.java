/*
 * Receives statistics as an event name with a map of string values.
 */
package com.dordeno.mobile.componnent.qviapservice.base.stat;

import java.util.HashMap;

public interface StatListener {
    /**
     * 统计信息返回
     */
    void onEvent(String eventName, HashMap<String, String> eventInfo);

}
