/*
 * Puts two test interceptors under the modules' route paths, resets the manager's singleton, and
 * then dispatches codes through it. Each interceptor takes one code and records it in a shared
 * list. The list's content and order therefore show which interceptor took which code.
 */
package com.dordeno.vivacut.router.todocode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Todo codes go through {@link TodoInterceptorManager} to the interceptors that the modules
 * register under their ARouter paths. The app's and the editor's interceptors are not in the
 * build yet, so two interceptors of this test stand under those paths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TodoInterceptorManagerTest {
    /**
     * Static because ARouter builds the interceptor instances itself; setUp clears it so that each
     * test starts empty.
     */
    static final List<String> handled = new ArrayList<>();

    public static class AppSide extends BaseTodoInterceptor {
        @Override
        public boolean executeTodo(Activity activity, TODOParamModel model, Bundle bundle) {
            // Any other code returns false and leaves the list alone.
            if (model.todoCode != 902) return false;
            // Records the bundle's "from" value, or "-" when no bundle came, so "app:902:push"
            // shows that the bundle arrived.
            handled.add("app:" + model.todoCode + ":" + (bundle == null ? "-" : bundle.getString("from")));
            return true;
        }

        @Override
        public String getTodoCodeName(int todoCode) {
            return null;
        }
    }

    public static class EditorSide extends BaseTodoInterceptor {
        @Override
        public boolean executeTodo(Activity activity, TODOParamModel model, Bundle bundle) {
            // Takes only 102 and records nothing about a bundle.
            if (model.todoCode != 102) return false;
            handled.add("editor:" + model.todoCode);
            return true;
        }

        @Override
        public String getTodoCodeName(int todoCode) {
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        handled.clear();
        // debug mode rebuilds the route index on every start (the manifest has no versionName to compare)
        ARouter.openDebug();
        ARouter.init((Application) RuntimeEnvironment.getApplication());
        // Each group callback puts a provider route for one interceptor class under the path the
        // manager looks up. The group name is the first segment of the path, as ARouter groups
        // routes.
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put("/AppRouter/todoInterceptor", RouteMeta.build(
                RouteType.PROVIDER, AppSide.class, "/AppRouter/todoInterceptor", "AppRouter", null, -1, -2147483648)));
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put("/VideoEdit/todoInterceptor", RouteMeta.build(
                RouteType.PROVIDER, EditorSide.class, "/VideoEdit/todoInterceptor", "VideoEdit", null, -1, -2147483648)));
        // Clears the manager's static instance so that getInstance makes a new one in each test
        // instead of keeping one from an earlier test.
        Field instance = TodoInterceptorManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static TODOParamModel code(int todoCode) {
        TODOParamModel model = new TODOParamModel();
        model.todoCode = todoCode;
        return model;
    }

    @Test
    public void codeReachesTheInterceptorRegisteredForIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TodoInterceptorManager manager = TodoInterceptorManager.getInstance();

        manager.dispatch(activity, code(102));
        Bundle bundle = new Bundle();
        bundle.putString("from", "push");
        manager.dispatchWithBundle(activity, code(902), bundle);
        // The editor comes first, then the app, matching the dispatch order; a code that reached
        // both interceptors or neither would change this list.
        assertEquals(List.of("editor:102", "app:902:push"), handled);
    }

    @Test
    public void unknownCodeReachesNone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 123456 and 0 match neither 102 nor 902, with or without a bundle.
        TodoInterceptorManager.getInstance().dispatch(activity, code(123456));
        TodoInterceptorManager.getInstance().dispatchWithBundle(activity, code(0), null);
        assertTrue(handled.isEmpty());
    }
}
