package com.dordeno.jallarix.common;

import java.util.Map;

/**
 * Hears every event {@link UserBehaviorLog} records, with the parameters as recorded.
 */
public interface OnBehaviorEventListener {

    void onEvent(String event, Map params);
}
