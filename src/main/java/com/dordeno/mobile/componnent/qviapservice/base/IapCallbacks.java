/*
 * Keeps one static list of IapCallback listeners for the whole process and broadcasts purchase
 * start, finish and result events to them. Each notify method loops over a copy of the list, so a
 * listener that registers another one during a callback does not disturb the loop. notifyResult
 * reaches listeners through onResultDetailed, while notifyCofferResult unpacks a CofferResponse
 * into the three-argument onResult.
 */
package com.dordeno.mobile.componnent.qviapservice.base;

import com.dordeno.jallarix.vivaiap.coffer.CofferResponse;

import java.util.ArrayList;
import java.util.List;

public class IapCallbacks {

    private static final List<IapCallback> listeners = new ArrayList<>();

    /**
     * Null is ignored, and a listener already present by equals is not added again, so each one is
     * notified once per event.
     */
    public static void addListener(IapCallback purchaseListener) {
        if (purchaseListener == null) return;
        if (!listeners.contains(purchaseListener)) {
            listeners.add(purchaseListener);
        }
    }

    public static void notifyStart() {
        for (final IapCallback l : copyListeners()) {
            if (l != null) l.onStart();
        }
    }

    public static void notifyFinish() {
        for (final IapCallback l : copyListeners()) {
            if (l != null) l.onFinish();
        }
    }

    public static void notifyResult(int code, boolean success, final String msg, String jsonStr) {
        for (final IapCallback l : copyListeners()) {
            if (l != null) l.onResultDetailed(code, success, msg, jsonStr);
        }
    }

    public static void notifyCofferResult(CofferResponse cofferResponse) {
        for (final IapCallback l : copyListeners()) {
            if (l != null) l.onResult(cofferResponse.getCode(), cofferResponse.isSuccess(), cofferResponse.getMessage());
        }
    }

    /**
     * Snapshot of the list; adding to the original while looping over it would throw
     * ConcurrentModificationException.
     */
    private static List<IapCallback> copyListeners() {
        return new ArrayList<>(listeners);
    }
}
