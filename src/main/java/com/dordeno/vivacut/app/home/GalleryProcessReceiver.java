/*
 * Handles the three actions GalleryPreloadService registers it for: turning the debug web log on,
 * turning it off, and handing gallery task content to the gallery launcher. Intents with any other
 * action are ignored.
 */
package com.dordeno.vivacut.app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.gallery.GalleryRouter;

public class GalleryProcessReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("enable_log_to_web".equals(intent.getAction())) {
            AppServiceHelper.initDebugWebLog();
        } else if ("unenable_log_to_web".equals(intent.getAction())) {
            AppServiceHelper.unInitDebugWebLog();
        } else if ("gallery_todo_content".equals(intent.getAction())) {
            String todoContent = intent.getStringExtra("gallery_todo_content");
            // A missing or empty extra causes no call, so no empty content is passed to the
            // launcher.
            if (!TextUtils.isEmpty(todoContent)) {
                GalleryRouter.launcher.setGalleryTodoContent(todoContent);
            }
        }
    }
}
