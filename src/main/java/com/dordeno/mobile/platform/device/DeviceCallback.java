/*
 * Receives named tracking events with string fields, plus an integer result code.
 */
package com.dordeno.mobile.platform.device;

import java.util.HashMap;

/**
 * @Description: 埋点信息通过此回调通知上层
 */
public interface DeviceCallback {

    void track(String key, HashMap<String, String> maps);

    void onResult(int resultCode);
}
