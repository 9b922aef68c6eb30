package com.dordeno.vivacut.app.util.sp;

import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;

/**
 * Keeps SharedPreferences apply() from stalling the main thread: before ActivityThread's handler
 * stops an activity or service (or pauses one), the finishers that QueuedWork would wait for are
 * dropped, so the pending writes finish on their own thread. A platform that lacks the fields
 * is left as it is.
 */
public final class SpANRHelper {
    // ActivityThread.H message codes that end in QueuedWork.waitToFinish()
    private static final int SERVICE_ARGS = 115;
    private static final int STOP_SERVICE = 116;
    private static final int SLEEPING = 137;
    private static final int EXECUTE_TRANSACTION = 159;

    private SpANRHelper() {
    }

    public static void tryHackActivityThreadH() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method current = activityThreadClass.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Object activityThread = current.invoke(null);
            if (activityThread == null) {
                return;
            }
            Field hField = activityThreadClass.getDeclaredField("mH");
            hField.setAccessible(true);
            Handler handler = (Handler) hField.get(activityThread);
            Field callbackField = Handler.class.getDeclaredField("mCallback");
            callbackField.setAccessible(true);
            final Handler.Callback original = (Handler.Callback) callbackField.get(handler);
            callbackField.set(handler, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case SERVICE_ARGS:
                        case STOP_SERVICE:
                        case SLEEPING:
                        case EXECUTE_TRANSACTION:
                            clearPendingFinishers();
                            break;
                        default:
                            break;
                    }
                    return original != null && original.handleMessage(msg);
                }
            });
        } catch (Throwable ignore) {
            // the platform differs: nothing is changed
        }
    }

    private static void clearPendingFinishers() {
        try {
            Class<?> queuedWork = Class.forName("android.app.QueuedWork");
            Field finishers;
            try {
                finishers = queuedWork.getDeclaredField("sFinishers");
            } catch (NoSuchFieldException e) {
                finishers = queuedWork.getDeclaredField("sPendingWorkFinishers");
            }
            finishers.setAccessible(true);
            Object value = finishers.get(null);
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            }
        } catch (Throwable ignore) {
            // nothing to clear on this platform
        }
    }
}
