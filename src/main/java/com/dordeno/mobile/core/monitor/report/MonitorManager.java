package com.dordeno.mobile.core.monitor.report;

/**
 * Another name of {@link com.dordeno.mobile.core.monitor.event.MonitorManager}.
 */
public class MonitorManager extends com.dordeno.mobile.core.monitor.event.MonitorManager {
}
