package com.dordeno.vivacut.app.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dordeno.vivacut.router.todocode.TODOParamModel;
import com.dordeno.vivacut.router.todocode.TodoInterceptorManager;
import com.elnerex.mobile.h5core.ui.H5Activity;
import com.ixnoria.cut.biz.tutorial.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Todo codes go through TodoInterceptorManager to the app's interceptor (/AppRouter/todoInterceptor). */
@RunWith(RobolectricTestRunner.class)
public class AppTodoInterceptorTest {

    private static Intent dispatch(int code, String json) {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TODOParamModel model = new TODOParamModel();
        model.todoCode = code;
        model.jsonParam = json;
        TodoInterceptorManager.getInstance().dispatchWithBundle(activity, model, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        return started != null ? started : shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tutorialCodeOpensTheTutorial() {
        Intent next = dispatch(270001, "{}");
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void webCodeOpensTheWebPageOnlyWhenUseHybridIsOne() {
        assertNull(dispatch(902, "{\"url\":\"http://127.0.0.1/page.html\"}"));
        Intent next = dispatch(902, "{\"url\":\"http://127.0.0.1/page.html\",\"useHybrid\":\"1\"}");
        assertEquals(H5Activity.class.getName(), next.getComponent().getClassName());
    }
}
