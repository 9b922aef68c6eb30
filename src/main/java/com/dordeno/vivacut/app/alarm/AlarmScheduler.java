/*
 * schedule turns a request code into a wall-clock time (now plus delayOf), and scheduleAt hands
 * AlarmManager a broadcast PendingIntent from receiveIntent. cancel rebuilds that same
 * PendingIntent so the system can match and drop it. The instance keeps only the application
 * context, while showNotification and handleClick use the context they are given. A tapped
 * notification goes back to AlarmReceiver as ACTION_CLICK with the same request code, and
 * handleClick then chooses between the editor and the launch screen.
 */
package com.dordeno.vivacut.app.alarm;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.router.RouterNavigator;

/**
 * Sets the reminder alarms (AlarmManager broadcasts to AlarmReceiver), posts their notifications
 * and opens the app when one is tapped. Request codes: 4097 the recurring reminder, 4098 the
 * new-user reminder, 4099 the unexported-project reminder, 4101 a one-off reminder.
 */
public final class AlarmScheduler {
    /**
     * Both actions target AlarmReceiver; the action tells a firing alarm from a tapped
     * notification and keeps their PendingIntents apart, though both use the same request code.
     */
    static final String ACTION_RECEIVE = "com.android.vivacut.alarm.receive";
    static final String ACTION_CLICK = "com.android.vivacut.alarm.click";
    static final String EXTRA_REQUEST_CODE = "alarm_request_code";
    static final String EXTRA_DATA = "alarm_notification_data";
    /**
     * Used both to create the channel and to build the notification, so the two must stay equal.
     */
    static final String CHANNEL_ID = "vivacut_alarm";

    /**
     * One hour in milliseconds: 3,600,000.
     */
    private static final long HOUR = 60L * 60 * 1000;

    private final Context context;

    private AlarmScheduler(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AlarmScheduler from(Context context) {
        return new AlarmScheduler(context);
    }

    /**
     * How long after now each reminder fires.
     */
    public long delayOf(int requestCode) {
        // 4097 waits 604,800,000 ms (seven days) and 4099 waits 7,200,000 ms (two hours); 4098,
        // 4101 and any other code wait 86,400,000 ms (one day).
        switch (requestCode) {
            case 4097:
                return 7 * 24 * HOUR;
            case 4099:
                return 2 * HOUR;
            default:
                return 24 * HOUR;
        }
    }

    public long triggerTimeOf(int requestCode) {
        // Wall-clock milliseconds, the time base RTC_WAKEUP expects.
        return System.currentTimeMillis() + delayOf(requestCode);
    }

    public void schedule(int requestCode) {
        scheduleAt(triggerTimeOf(requestCode), requestCode);
    }

    /**
     * A reminder set again with the same request code replaces the earlier one.
     */
    public void scheduleAt(long triggerAtMillis, int requestCode) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Without the service nothing is set and no error is raised.
        if (alarmManager == null) {
            return;
        }
        // set is inexact from API 19, so the alarm may fire somewhat after the given time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, receiveIntent(requestCode));
    }

    public void cancel(int requestCode) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        // The system matches the request code and an equal intent (component and action; extras
        // are not compared), so only this code's alarm is removed.
        alarmManager.cancel(receiveIntent(requestCode));
    }

    private PendingIntent receiveIntent(int requestCode) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(ACTION_RECEIVE);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        // FLAG_UPDATE_CURRENT keeps an existing PendingIntent for this code and refreshes its
        // extras; FLAG_IMMUTABLE keeps other apps from filling in the intent.
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The text is the alarm's data when it carries some, else the reminder's own text.
     */
    public void showNotification(Context context, int requestCode, String data) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not add a second one, so this can run on
            // each notification.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_alarm_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent click = new Intent(context, AlarmReceiver.class);
        click.setAction(ACTION_CLICK);
        click.putExtra(EXTRA_REQUEST_CODE, requestCode);
        PendingIntent clickIntent = PendingIntent.getBroadcast(context, requestCode, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String text = !TextUtils.isEmpty(data) ? data : context.getString(textOf(requestCode));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.app_alarm_notification_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(clickIntent);
        // The request code is also the notification id, so a newer notification for the same
        // reminder replaces the one on show.
        manager.notify(requestCode, builder.build());
    }

    private static int textOf(int requestCode) {
        // 4097, 4101 and any unknown code fall to the general reminder text.
        switch (requestCode) {
            case 4098:
                return R.string.app_alarm_new_user_text;
            case 4099:
                return R.string.app_alarm_unexported_project_text;
            default:
                return R.string.app_alarm_reminder_text;
        }
    }

    /**
     * A tapped 4099 reminder opens its project (projectUrl, the project the reminder was set for)
     * in the editor; the others, or the reminder when the editor's route is not there, open the
     * app from its start screen.
     */
    public void handleClick(Context context, int requestCode, String projectUrl) {
        if (4099 == requestCode && !TextUtils.isEmpty(projectUrl)) {
            RouterNavigator.buildPostcard((Application) context.getApplicationContext(), "/VideoEdit/VideoEditor")
                    .withString("intent_key_prj_url", projectUrl)
                    .navigation(context, new NavCallback() {
                        @Override
                        public void onArrival(Postcard postcard) {
                        }

                        @Override
                        public void onLost(Postcard postcard) {
                            // Code 0 with no url skips the editor branch and opens the launch
                            // screen.
                            handleClick(context, 0, null);
                        }
                    });
            // Stops here so the start screen does not open alongside the editor.
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return;
        }
        // Needed when the context is not an activity, as with the application context.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
    }
}
