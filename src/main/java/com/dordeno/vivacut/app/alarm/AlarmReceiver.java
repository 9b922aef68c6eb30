/*
 * Handles three broadcasts for alarm notifications: a fired alarm, a notification click and device
 * boot. A fired alarm carries its request code and data in extras, and each known code shows a
 * notification through AlarmScheduler; code 4097 also schedules its next run, which makes it
 * repeat. A click passes its request code and the stored no-export project URL to the scheduler,
 * and boot re-arms alarm 4097 after its configured delay.
 */
package com.dordeno.vivacut.app.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordeno.vivacut.router.app.alarm.AlarmProxy;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.android.vivacut.alarm.receive".equals(action)) {
            AlarmScheduler scheduler = AlarmScheduler.from(context);
            // Defaults to -1 when the extra is absent; that matches no branch, so nothing is
            // shown.
            int requestCode = intent.getIntExtra("alarm_request_code", -1);
            String data = intent.getStringExtra("alarm_notification_data");
            boolean click = intent.getBooleanExtra("alarm_notification_click", false);

            if (4097 == requestCode) {
                // show the notification, then schedule the next one
                scheduler.showNotification(context, requestCode, data);
                // The next trigger time comes from the scheduler for this code, so the 4097 chain
                // continues only while each alarm fires and reschedules the next.
                long triggerAtMillis = scheduler.triggerTimeOf(requestCode);
                scheduler.scheduleAt(triggerAtMillis, requestCode);
            } else if (4101 == requestCode) {
                scheduler.showNotification(context, requestCode, data);
            } else if (4098 == requestCode) {
                scheduler.showNotification(context, requestCode, data);
            } else if (4099 == requestCode) {
                scheduler.showNotification(context, requestCode, data);
            }
        } else if ("com.android.vivacut.alarm.click".equals(action)) {
            AlarmScheduler.from(context).handleClick(
                    context,
                    intent.getIntExtra("alarm_request_code", -1),
                    AlarmProxy.getNoExportProjectUrl());
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            AlarmScheduler scheduler = AlarmScheduler.from(context);
            // Relative to now: with a delay of one hour, alarm 4097 fires one hour after boot.
            scheduler.scheduleAt(System.currentTimeMillis() +
                            scheduler.delayOf(4097),
                    4097);
        }

    }
}
