/*
 * Holds custom events put aside for later, tagging each with delay=true, and hands them all to an
 * EventProducer on flush.
 */
package com.garrato.analysis.mobile.ub.core;

import com.garrato.analysis.mobile.ub.util.KakaLog;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 延时事件队列
 */
public class DelayedEventQueue {
    public static final String TAG = "b";
    private static final CopyOnWriteArrayList<EventRecord> delayedEvents = new CopyOnWriteArrayList<>();

    public static void addDelayed(EventRecord o) {
        o.params.put("delay", "true");
        delayedEvents.add(o);
        KakaLog.debug(TAG, "addDelayList eventId=" + o.eventName);
    }

    /**
     * Copy-on-write iteration walks a snapshot, so removing while looping is allowed; records
     * added mid-flush wait for the next flush.
     */
    public static void flushDelayed(EventProducer producer) {
        if (delayedEvents.size() == 0) return;
        for (EventRecord o : delayedEvents) {
            producer.enqueueEvent(o);
            delayedEvents.remove(o);
        }
    }

}
