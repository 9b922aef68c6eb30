package com.dordeno.vivacut.editor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$VideoEdit;
import com.dordeno.vivacut.editor.lifecycle.EditorSplashImpl;
import com.dordeno.vivacut.editor.todo.EditorTodoInterceptorImpl;
import com.dordeno.vivacut.router.lifecycle.LifecycleRoutes;
import com.dordeno.vivacut.router.todocode.BaseTodoInterceptor;
import com.dordeno.vivacut.router.todocode.TODOParamModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The editor module's routes as the start chain and the todo dispatch look them up: the splash
 * init listed in {@link LifecycleRoutes} and the todo interceptor path that
 * {@code TodoInterceptorManager} asks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditorRoutesTest {

    @Before
    public void setUp() {
        ARouter.openDebug();
        ARouter.init((Application) RuntimeEnvironment.getApplication());
        // other tests of this JVM may have put their own routes under the editor's paths
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$VideoEdit());
    }

    @Test
    public void splashChainReachesTheEditorSplashInit() {
        assertTrue(Arrays.asList(LifecycleRoutes.splashLifecycleRoutes).contains("/VideoEdit/SplashLifeCycle"));
        // navigation() with no context returns the object the route names, so the type check shows
        // that the path maps to the editor's splash init.
        Object init = ARouter.getInstance().build("/VideoEdit/SplashLifeCycle").navigation();
        assertTrue(init instanceof EditorSplashImpl);
    }

    @Test
    public void editorInterceptorConsumesOnlyItsCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Object found = ARouter.getInstance().build("/VideoEdit/todoInterceptor").navigation();
        assertTrue(found instanceof EditorTodoInterceptorImpl);
        BaseTodoInterceptor interceptor = (BaseTodoInterceptor) found;
        // executeTodo returns whether the interceptor took the code: here it is true only for 102
        // and false for 902.
        assertTrue(interceptor.executeTodo(activity, code(102)));
        assertFalse(interceptor.executeTodo(activity, code(902)));
        // The three-argument overload, given a null bundle, must decline code 0 as well.
        assertFalse(interceptor.executeTodo(activity, code(0), null));
    }

    private static TODOParamModel code(int todoCode) {
        TODOParamModel model = new TODOParamModel();
        model.todoCode = todoCode;
        return model;
    }
}
