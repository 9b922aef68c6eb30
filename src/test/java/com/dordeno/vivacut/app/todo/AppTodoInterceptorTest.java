package com.dordeno.vivacut.app.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.introduce.page.IntroduceActivity;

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
public class AppTodoInterceptorTest extends com.dordeno.mobile.platform.StartedProgram {

    private static Intent dispatch(int code, String json) {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TODOParamModel model = new TODOParamModel();
        model.todoCode = code;
        model.jsonParam = json;
        TodoInterceptorManager.getInstance().dispatchWithBundle(activity, model, null);
        // The intent can be recorded on the application or on the activity, depending on which
        // context started it; the application is read first, and null comes back when neither
        // started anything, which the web test relies on.
        Intent started = shadowOf(app).getNextStartedActivity();
        return started != null ? started : shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tutorialCodeOpensTheTutorial() {
        Intent next = dispatch(270001, "{}");
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void introCodeShowsTheIntroWithItsDescriptionAndButtonInTheCard() throws Exception {
        // The project URL is built on the test backend's base URL; width and height go in as
        // strings.
        Intent next = dispatch(300000, "{\"title\":\"Curves\",\"description\":\"Shape the speed of a clip.\","
                + "\"preview\":\"http://127.0.0.1/p.mp4\",\"width\":\"720\",\"height\":\"1280\",\"project\":\"" + backend.baseUrl() + "vvc/keyframes.vvc\"}");
        assertEquals(IntroduceActivity.class.getName(), next.getComponent().getClassName());
        // The intent the interceptor built is fed to a real IntroduceActivity so that its layout
        // can be checked.
        IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // laid out on a 720 x 1280 screen
        View decor = intro.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        TextView description = intro.findViewById(R.id.tv_intro);
        // The description's direct parent is taken as the card that the button must sit in.
        View card = (View) description.getParent();
        View tryIt = intro.findViewById(R.id.bt_try);
        assertEquals("Shape the speed of a clip.", description.getText().toString());
        assertTrue(description.getHeight() > 0);
        int[] cardAt = new int[2], buttonAt = new int[2];
        card.getLocationInWindow(cardAt);
        tryIt.getLocationInWindow(buttonAt);
        assertTrue(tryIt.getHeight() > 0);
        // The button's top and bottom must both lie within the card: a card at y 400 with height
        // 600 allows the button anywhere from 400 to 1000.
        assertTrue(buttonAt[1] >= cardAt[1] && buttonAt[1] + tryIt.getHeight() <= cardAt[1] + card.getHeight());

        // "Try it" downloads the demo, installs it and opens it in the editor; the intro closes
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storage permissions are granted before this tap because the project ends up in a file
        // whose existence is checked below.
        tryIt.performClick();
        Intent editor = nextStarted(intro);
        assertEquals("com.dordeno.vivacut.editor.VideoEditActivity", editor.getComponent().getClassName());
        // The editor receives the project as a local path in intent_key_prj_url, and that file
        // must exist.
        assertTrue(new java.io.File(editor.getStringExtra("intent_key_prj_url")).exists());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void bannerCodeOpensItsLinkInChromeWithTheLinksFragment() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TODOParamModel model = new TODOParamModel();
        model.todoCode = 500002;
        model.jsonParam = "{\"url\":\"http://127.0.0.1/offer.html?from=banner#plans\"}";
        TodoInterceptorManager.getInstance().dispatchWithBundle(activity, model, null);
        Intent next = nextStarted(activity);
        // The link must go to Chrome with its query and fragment kept, so from=banner and #plans
        // survive the routing.
        assertEquals("com.android.chrome", next.getPackage());
        assertEquals("banner", next.getData().getQueryParameter("from"));
        assertEquals("plans", next.getData().getFragment());
    }

    @Test
    public void webCodeOpensTheWebPageOnlyWhenUseHybridIsOne() {
        // Without useHybrid nothing is started and dispatch returns null; with the string "1", the
        // same URL opens H5Activity.
        assertNull(dispatch(902, "{\"url\":\"http://127.0.0.1/page.html\"}"));
        Intent next = dispatch(902, "{\"url\":\"http://127.0.0.1/page.html\",\"useHybrid\":\"1\"}");
        assertEquals(H5Activity.class.getName(), next.getComponent().getClassName());
    }
}
