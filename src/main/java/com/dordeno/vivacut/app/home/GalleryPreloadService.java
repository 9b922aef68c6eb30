package com.dordeno.vivacut.app.home;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

public class GalleryPreloadService extends Service {
    private GalleryProcessReceiver processReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        processReceiver = new GalleryProcessReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("enable_log_to_web");
        filter.addAction("unenable_log_to_web");
        filter.addAction("gallery_todo_content");
        // From API 33 the receiver is registered as not exported, so other apps cannot deliver
        // these actions. Older versions require the sender to hold the app's own signature
        // permission (declared in the manifest).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(processReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(processReceiver, filter,
                    "com.dordeno.vivacut.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; skipping it would leak the receiver past the
        // service.
        unregisterReceiver(processReceiver);
    }
}
