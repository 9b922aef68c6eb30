package com.dordeno.vivacut.editor.todo;

import android.app.Activity;
import android.os.Bundle;

import com.dordeno.vivacut.router.todocode.BaseTodoInterceptor;
import com.dordeno.vivacut.router.todocode.TODOParamModel;

public class EditorTodoInterceptorImpl extends BaseTodoInterceptor {

    @Override
    public boolean executeTodo(final Activity activity, final TODOParamModel paramModel, final Bundle bundle) {
        // Reports code 102 as handled without doing any work; every other code returns false.
        return paramModel.todoCode == 102;
    }

    @Override
    public String getTodoCodeName(final int i) {
        return null;
    }
}
