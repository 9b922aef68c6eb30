package com.dordeno.vivacut.router.todocode;

public class TodoParamModelFactory {

    /**
     * Fields are stored as given, null jsonParam included.
     */
    public static TODOParamModel create(int todoCode, String jsonParam) {
        TODOParamModel model = new TODOParamModel();
        model.todoCode = todoCode;
        model.jsonParam = jsonParam;
        return model;
    }
}
