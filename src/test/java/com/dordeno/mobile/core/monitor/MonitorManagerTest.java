/*
 * Checks that the purchase, export and report monitors, all classes named MonitorManager in
 * different packages, deliver each outcome to the one static listener as an id plus a params map
 * holding result and code. A report made before the listener is set is not recorded.
 */
package com.dordeno.mobile.core.monitor;

import static org.junit.Assert.assertEquals;

import com.dordeno.mobile.core.monitor.event.MonitorManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The flow monitors report each outcome to the listener the start sets, under any of the class's names.
 */
public class MonitorManagerTest {

    @Test
    public void outcomesReachTheListener() {
        List<String> events = new ArrayList<>();
        // Sent with no listener set, so it must not appear in the list.
        com.dordeno.mobile.core.monitor.manager.MonitorManager.PurchaseMonitor.onPurchaseFail(3, "none yet");
        MonitorManager.setEventListener((id, params) -> events.add(id + " " + params.get("result") + " " + params.get("code")));
        com.dordeno.mobile.core.monitor.manager.MonitorManager.PurchaseMonitor.onPurchaseFail(3, "sku");
        com.dordeno.mobile.core.monitor.manager.MonitorManager.ExportMonitor.onExportSucceed();
        com.dordeno.mobile.core.monitor.report.MonitorManager.Reporter.reportFailure(401L, "denied");
        // Export success carries no code, hence "null"; the reported 401L shows up as the login
        // failure's code.
        assertEquals(List.of("Dev_Monitor_Purchase fail 3", "Dev_Monitor_Export success null",
                "Dev_Monitor_Login fail 401"), events);
        // The listener is static, so it is cleared to keep later tests from adding to this list.
        MonitorManager.setEventListener(null);
    }
}
