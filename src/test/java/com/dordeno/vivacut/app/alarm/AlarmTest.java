/*
 * Exercises the reminder alarms from scheduling to notification under Robolectric. AlarmProxy
 * schedules alarms on the shadow AlarmManager, and the tests inspect or fire the pending intents.
 * AlarmReceiver's handling is observed through the shadow NotificationManager and through started
 * activities. A sent broadcast reaches the receiver only once the main looper is idled. Each alarm
 * kind is told apart by its alarm_request_code extra, and the assertions look up the notification
 * under that same code.
 */
package com.dordeno.vivacut.app.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.dordeno.vivacut.router.app.alarm.AlarmProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

/**
 * Reminders: the alarm service is found through the router, schedules its alarm, and the manifest's
 * AlarmReceiver posts the notification when the alarm fires.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the next alarm still scheduled on the shadow, or null when none is left; the cancel
     * test relies on the null.
     */
    private ShadowAlarmManager.ScheduledAlarm nextAlarm() {
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        return shadowOf(alarmManager).getNextScheduledAlarm();
    }

    @Test
    public void newUserAlarmFiresAndPostsItsNotification() throws Exception {
        long before = System.currentTimeMillis();
        AlarmProxy.setNewUserAlarm(app);

        ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
        assertNotNull(alarm);
        // The trigger time must be at least one day, 24 * 60 * 60 * 1000 ms, after the moment just
        // before scheduling.
        assertTrue(alarm.triggerAtTime >= before + 24L * 60 * 60 * 1000);
        ShadowPendingIntent pending = shadowOf(alarm.operation);
        assertTrue(pending.isBroadcastIntent());
        Intent intent = pending.getSavedIntent();
        assertEquals("com.android.vivacut.alarm.receive", intent.getAction());
        // The request code saved in the pending intent is the same number later used as the
        // notification id.
        assertEquals(4098, intent.getIntExtra("alarm_request_code", -1));

        // Sending the pending intent queues the broadcast; the manifest receiver handles it when
        // the looper is idled next.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(4098);
        assertNotNull(notification);
        // The notification's text must be the app's new-user string resource, compared as plain
        // text.
        assertEquals(app.getString(com.dordeno.vivacut.app.R.string.app_alarm_new_user_text),
                shadowOf(notification).getContentText().toString());
    }

    @Test
    public void tappedProjectReminderOpensItsProjectInTheEditor() throws Exception {
        // the editor's route, as its part registers it
        java.lang.reflect.Field routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
        // Adds the editor's route to ARouter's route table by reflection, pointing it at a plain
        // Activity, so that navigating to that path resolves to a component the test can check.
        routes.setAccessible(true);
        ((java.util.Map<String, RouteMeta>) routes.get(null)).put("/VideoEdit/VideoEditor",
                RouteMeta.build(RouteType.ACTIVITY, android.app.Activity.class, "/VideoEdit/VideoEditor", "VideoEdit", null, -1, 0));
        // The project path stored here is the value the receiver must copy into the editor
        // intent's extra.
        AlarmProxy.setNoExportProjectUrl("/sdcard/projects/trip.prj");
        // The receiver is called directly with the click action, so no broadcast delivery or
        // pending intent is involved.
        new AlarmReceiver().onReceive(app, new Intent("com.android.vivacut.alarm.click").putExtra("alarm_request_code", 4099));
        shadowOf(Looper.getMainLooper()).idle();
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(android.app.Activity.class.getName(), editor.getComponent().getClassName());
        assertEquals("/sdcard/projects/trip.prj", editor.getStringExtra("intent_key_prj_url"));
    }

    @Test
    public void cancelledProjectAlarmDoesNotFire() {
        AlarmProxy.setProjectUnExportAlarm(app);
        assertNotNull(nextAlarm());
        AlarmProxy.setProjectUnExportCancelAlarm(app);
        // Cancelling removes the alarm set just before, leaving nothing scheduled.
        assertNull(nextAlarm());
    }

    @Test
    public void recurringReminderIsSetAgainWhenItFires() {
        Intent fired = new Intent(app, AlarmReceiver.class).setAction("com.android.vivacut.alarm.receive")
                .putExtra("alarm_request_code", 4097);
        // Handling the receive action for this code both posts its notification and schedules the
        // same code again.
        new AlarmReceiver().onReceive(app, fired);
        ShadowAlarmManager.ScheduledAlarm next = nextAlarm();
        assertNotNull(next);
        assertEquals(4097, shadowOf(next.operation).getSavedIntent().getIntExtra("alarm_request_code", -1));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(4097));
        // an unknown code shows nothing
        new AlarmReceiver().onReceive(app, new Intent("com.android.vivacut.alarm.receive").putExtra("alarm_request_code", 1));
        assertNull(shadowOf(nm).getNotification(1));
        // The earlier notification is still there, so the unknown code neither posted a
        // notification nor cleared existing ones.
        assertFalse(shadowOf(nm).getAllNotifications().isEmpty());
    }
}
