package com.dordeno.vivacut.app.push;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dordeno.mobile.component.push.PushMessageListener;
import com.dordeno.mobile.component.utils.lifecycle.ActivityLifecycleMonitor;
import com.dordeno.vivacut.router.todocode.TODOParamModel;
import com.dordeno.vivacut.router.todocode.TodoInterceptorManager;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Push messages carry a todo code and its content (the same keys as a deep link's config); the code
 * is dispatched on the activity in front. A message without a code, or with no activity, does nothing.
 */
public class PushListener implements PushMessageListener {

    @Override
    public void onMessageReceived(Context context, int pushType, String payload) {
        if (TextUtils.isEmpty(payload)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(payload);
            int todoCode = json.optInt("todocode", 0);
            if (todoCode == 0) {
                return;
            }
            WeakReference<Activity> ref = ActivityLifecycleMonitor.getInstance().getCurActivityInstance();
            Activity activity = ref == null ? null : ref.get();
            if (activity == null) {
                return;
            }
            TODOParamModel model = new TODOParamModel();
            model.todoCode = todoCode;
            model.jsonParam = json.optString("todocontent", "");
            TodoInterceptorManager.getInstance().dispatch(activity, model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
