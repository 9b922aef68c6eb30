package com.dordeno.vivacut.app.todo;

import android.app.Activity;

import com.dordeno.vivacut.app.home.HomePageActivity;
import com.dordeno.vivacut.router.app.config.AppConfigProxy;
import com.dordeno.vivacut.router.event.RouterRequest;
import com.dordeno.vivacut.router.todocode.TODOParamModel;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TodoActionDispatcher {
    Activity activity;
    TODOParamModel todoParam;

    public TodoActionDispatcher(TODOParamModel todoParam, Activity activity) {
        this.todoParam = todoParam;
        this.activity = activity;
    }

    public void dispatchTodoAction() {
        JSONObject todoJson = null;
        try {
            todoJson = new JSONObject(todoParam.jsonParam);
        } catch (JSONException e) {
            e.printStackTrace();
            // Invalid JSON ends dispatch with nothing posted and the activity left open.
            return;
        }
        // optString yields empty strings for missing keys, so a request is still posted with empty
        // values.
        String action = todoJson.optString("action");
        String detail = todoJson.optString("detail");
        // With the template tab off nothing is posted and no activity is finished.
        if (!AppConfigProxy.showTemplateTab()) {
            return;
        }
        // A null activity or the home page itself stays open.
        if (activity != null && !(activity instanceof HomePageActivity)) {
            activity.finish();
        }
        EventBus.getDefault().post(new RouterRequest(action, detail));
    }

}
