/*
 * Registers three provider routes with ARouter and hands LifecycleInitializer two route lists:
 * application cycles, with an unregistered path between two real ones, and one splash init. The
 * dispatch calls are then fired in order. Every test class appends to one synchronized list, so
 * the final list records the order of every callback across threads, and the splash background
 * task counts down a latch the test waits on. The expected list shows cycles following the route
 * list's order rather than registration order, and each onCreate coming before any
 * onCreateFinished.
 */
package com.dordeno.mobile.component.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dordeno.mobile.component.lifecycle.app.BaseApplicationLifeCycle;
import com.dordeno.mobile.component.lifecycle.splash.BaseSplashInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The start's lifecycle chain: cycles registered by route are loaded in the order of the route list (a
 * route with no class is skipped), get the Application, and receive onCreate, then onCreateFinished;
 * splash inits run onCreate and then their background task.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LifecycleChainTest {

    /**
     * Synchronized because the splash background task adds to it from a thread other than the main
     * one.
     */
    static final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /**
     * Released by the background task so the test knows it ran before reading calls.
     */
    static final CountDownLatch backgroundDone = new CountDownLatch(1);

    public static class FirstCycle extends BaseApplicationLifeCycle {
        /**
         * Logs whether the cycle already holds the Application when onCreate runs.
         */
        @Override public void onCreate() { calls.add("first.onCreate:" + (getApplication() != null)); }
        @Override public void onCreateFinished() { calls.add("first.finished"); }
    }

    public static class SecondCycle extends BaseApplicationLifeCycle {
        @Override public void onCreate() { calls.add("second.onCreate"); }
        @Override public void onCreateFinished() { calls.add("second.finished"); }
    }

    public static class TestSplash extends BaseSplashInit {
        /**
         * Logs first, then keeps the base class's onCreate behaviour.
         */
        @Override public void onCreate() { calls.add("splash.onCreate"); super.onCreate(); }
        @Override public void onSyncBackgroundTask() {
            // Logs true when the task runs off the main looper's thread.
            calls.add("splash.background:" + (Looper.myLooper() != Looper.getMainLooper()));
            backgroundDone.countDown();
        }
    }

    private static RouteMeta provider(Class<?> cls, String path) {
        // Wraps the class as a PROVIDER route in the CompTest group under the given path; the
        // paths passed to init must match these keys.
        return RouteMeta.build(RouteType.PROVIDER, cls, path, "CompTest", null, -1, -2147483648);
    }

    @Test
    public void cyclesLoadByRouteAndDispatchInOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        ARouter.getInstance().addRouteGroup(atlas -> {
            // Registered as second, first, splash, an order unlike the route list, so the result
            // shows which of the two sets the call order.
            atlas.put("/CompTest/second", provider(SecondCycle.class, "/CompTest/second"));
            atlas.put("/CompTest/first", provider(FirstCycle.class, "/CompTest/first"));
            atlas.put("/CompTest/splash", provider(TestSplash.class, "/CompTest/splash"));
        });

        // /CompTest/none has no route in the group and is expected to be skipped without error.
        LifecycleInitializer.init(app,
                Arrays.asList("/CompTest/first", "/CompTest/none", "/CompTest/second"),
                Collections.singletonList("/CompTest/splash"));
        // Drains the main looper so any work init posted there has run before the Application is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(app, BaseApplicationLifeCycle.getApplication());

        LifecycleInitializer.dispatchAppCreate();
        LifecycleInitializer.dispatchAppCreateFinished();
        LifecycleInitializer.dispatchSplashCreate();
        // The background task runs on another thread, so the test waits up to five seconds for it
        // before reading calls.
        assertTrue(backgroundDone.await(5, TimeUnit.SECONDS));

        assertEquals(Arrays.asList("first.onCreate:true", "second.onCreate", "first.finished", "second.finished",
                "splash.onCreate", "splash.background:true"), calls);
    }
}
