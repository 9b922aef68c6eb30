/*
 * A content provider used only for its onCreate, which Android calls during process startup. It
 * installs a default uncaught exception handler, registers its own activity tracker and starts the
 * crash bootstrap without delay. Every data operation returns null or zero. The handler finishes
 * every tracked activity and kills the process.
 */
package com.dordeno.vivacut.app.crash;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * 捕获应用初始化时候的异常拦截器
 */
public class ForceCloseCrashContentProvider extends ContentProvider {
    UncaughtHandler crashHandler;
    ActivityTracker activityTracker;
    Application application;

    @Override
    public boolean onCreate() {
        crashHandler = new UncaughtHandler();
        crashHandler.init();
        // The context is cast to Application. This tracker is separate from the one CrashBootstrap
        // registers, so each one sees every activity independently.
        application = (Application) getContext();
        activityTracker = new ActivityTracker();
        application.registerActivityLifecycleCallbacks(activityTracker);
        CrashBootstrap.init(application, false);
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    class UncaughtHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // The previous default handler is not kept, so from here the exception reaches no
            // other handler.
            activityTracker.finishAll();
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        void init() {
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

}
