package com.dordeno.vivacut.router.todocode;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * A module's handler of todo codes (push, deep link and banner actions). Each module registers
 * one under its ARouter path; {@link TodoInterceptorManager} asks them in turn until one consumes
 * the code.
 */
public abstract class BaseTodoInterceptor implements IProvider {

    /**
     * Handles the code when it is this module's; returns whether it was consumed.
     */
    public abstract boolean executeTodo(Activity activity, TODOParamModel paramModel, Bundle bundle);

    /**
     * The same without extras.
     */
    public boolean executeTodo(Activity activity, TODOParamModel paramModel) {
        return executeTodo(activity, paramModel, null);
    }

    /**
     * A readable name of the code, or null when the module has none for it.
     */
    public abstract String getTodoCodeName(int todoCode);

    @Override
    public void init(Context context) {
    }
}
