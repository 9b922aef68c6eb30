package com.dordeno.vivacut.router.todocode;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONObject;

public class TodoCodeDispatcher {

    public static void dispatchTodo(Activity activity, Bundle bundle, TODOParamModel paramModel) {
        try {
            // Only codes above 0 are dispatched, and a null model throws here and is swallowed by
            // the catch, as is any failure from an interceptor.
            if (paramModel.todoCode > 0 && activity != null) {
                int todoCode = paramModel.todoCode;
                // A fresh copy that carries just the code and the JSON string is passed on, so
                // interceptors never receive the caller's object.
                TODOParamModel _new_model = new TODOParamModel();
                _new_model.todoCode = todoCode;
                _new_model.jsonParam = paramModel.jsonParam;
                TodoInterceptorManager.getInstance().dispatchWithBundle(activity, _new_model, bundle);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static TODOParamModel parseParamModel(String intentStr) {
        TODOParamModel todoParamModel = new TODOParamModel();
        try {
            JSONObject jsonObject = new JSONObject(intentStr);
            String paramJson = jsonObject.optString(TodoJsonKeys.jsonParamKey);
            String todoCodeStr = jsonObject.optString(TodoJsonKeys.todoCodeKey);
            todoParamModel.jsonParam = paramJson;
            // A missing code key gives "" from optString, which Integer.valueOf rejects, and since
            // jsonParam is already set by then, {"b":"{}"} yields code 0 with jsonParam "{}".
            todoParamModel.todoCode = Integer.valueOf(todoCodeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return todoParamModel;
    }

}
