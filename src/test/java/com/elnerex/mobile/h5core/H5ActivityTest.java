/*
 * Robolectric tests of the hybrid web page host: a page is started through HybridServiceImpl or
 * HybridPageLauncher, which start H5Activity from the application, and the test builds that
 * activity from the captured intent. Calls made on the WebView's "H5Bridge" JavaScript interface
 * are routed by action name to a registered plugin, and the plugin's answer goes back to the page
 * as evaluated JavaScript once the main looper runs. Closing the activity releases the page's
 * plugins. A last test checks how BridgeParamRegistry turns short parameter names into long ones
 * with typed values and defaults.
 */
package com.elnerex.mobile.h5core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dordeno.vivacut.R;
import com.dordeno.vivacut.hybrid.HybridPageLauncher;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.elnerex.mobile.h5api.annotation.H5Action;
import com.elnerex.mobile.h5api.api.H5ContextWrapper;
import com.elnerex.mobile.h5api.api.H5Event;
import com.elnerex.mobile.h5api.api.H5EventFilter;
import com.elnerex.mobile.h5api.api.H5Params;
import com.elnerex.mobile.h5api.api.H5Plugin;
import com.elnerex.mobile.h5api.api.ListRemoveCommand;
import com.elnerex.mobile.h5core.params.BridgeParamRegistry;
import com.elnerex.mobile.h5core.params.HybridServiceImpl;
import com.elnerex.mobile.h5core.ui.H5Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {

    /** A plugin answering "echo" with its parameters. */
    @H5Action(actions = "echo")
    public static class EchoPlugin implements H5Plugin {
        /**
         * Static, so it counts across every test in the run; the test reads it before closing and
         * compares the change, not the absolute value.
         */
        static int released;

        @Override
        public void getFilter(H5EventFilter filter) {
        }

        @Override
        public boolean interceptEvent(H5Event event) {
            return false;
        }

        @Override
        public boolean handleEvent(H5Event event) {
            // The params object is sent back unchanged, which the page receives as the second
            // argument of its callback.
            event.sendResponse(event.getParam());
            return true;
        }

        @Override
        public void onRelease() {
            released++;
        }
    }

    /**
     * Writes a small HTML file into the app's files directory, registers EchoPlugin by class name,
     * starts the page with the given extras plus the file address, and returns the built
     * activity's controller so callers can also drive its lifecycle.
     */
    private ActivityController<H5Activity> openLocalPage(Bundle extras) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        File page = new File(app.getFilesDir(), "page.html");
        try (FileWriter w = new FileWriter(page)) {
            w.write("<html><head><title>Local</title></head><body>hello</body></html>");
        }
        HybridServiceImpl service = new HybridServiceImpl();
        ListRemoveCommand config = new ListRemoveCommand();
        // The plugin is given by class name, not as an instance.
        config.className = EchoPlugin.class.getName();
        service.addPluginConfig(config);

        H5Params params = new H5Params();
        extras.putString("u", "file://" + page.getAbsolutePath());
        params.setParams(extras);
        service.startPage(new H5ContextWrapper(app), params);

        // The activity is started from the application, so its intent is queued on the application
        // shadow, not on any activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(H5Activity.class, started).setup();
    }

    @Test
    public void opensALocalPageUnderTheTitleBar() throws Exception {
        Bundle extras = new Bundle();
        // dt resolves to defaultTitle (as the last test shows), which the title bar displays.
        extras.putString("dt", "Help");
        H5Activity activity = openLocalPage(extras).get();

        WebView webView = (WebView) activity.getPage().getRootView();
        // The absolute path changes from run to run, so only the scheme and file name are checked.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("file://"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/page.html"));
        assertEquals("Help", ((TextView) activity.findViewById(R.id.tv_h5_title)).getText().toString());
        // the page shows below its title bar, and gets the rest of the screen
        // laid out on a 720 x 1280 screen
        View decor = activity.getWindow().getDecorView();
        // EXACTLY specs force the whole window to 720 x 1280, so the heights and positions below
        // are real measured values.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        View bar = activity.findViewById(R.id.h5_title_bar);
        View pageView = activity.findViewById(R.id.h5_page_container);
        assertTrue(bar.getHeight() > 0);
        // The message shows both heights when the page is not taller than the bar.
        assertTrue(bar.getHeight() + " " + pageView.getHeight(), pageView.getHeight() > bar.getHeight());
        int[] barAt = new int[2], pageAt = new int[2];
        bar.getLocationInWindow(barAt);
        pageView.getLocationInWindow(pageAt);
        // The page's top equals the bar's bottom, so there is neither a gap nor an overlap between
        // them.
        assertEquals(barAt[1] + bar.getHeight(), pageAt[1]);
    }

    @Test
    public void deviceInfoAnswersTheDevicesValues() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The page address need not exist; the test only needs the activity and its bridge.
        HybridPageLauncher.openPage("file:///android_asset/none.html", new Bundle());
        Intent started = shadowOf(app).getNextStartedActivity();
        H5Activity activity = Robolectric.buildActivity(H5Activity.class, started).setup().get();
        WebView webView = (WebView) activity.getPage().getRootView();

        Object bridge = shadowOf(webView).getJavascriptInterface("H5Bridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        // setAccessible lets the call go through even when the bridge's class is not public.
        call.setAccessible(true);
        // Arguments are the action name, its params as JSON text and the callback id the answer is
        // tagged with.
        call.invoke(bridge, "deviceInfo", "{}", "cb1");
        // The answer is posted to the main looper, so it only reaches the WebView after the looper
        // is idled.
        ShadowLooper.idleMainLooper();

        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // Keeps the text from the first brace to the last one inclusive, so
        // H5BridgeCallback("cb1",{...}) leaves just the {...} object.
        JSONObject info = new JSONObject(js.substring(js.indexOf('{'), js.lastIndexOf('}') + 1));
        assertEquals(DeviceHelper.getAppProductId(), info.getString("productId"));
        assertEquals(DeviceHelper.getFullAppkeyStr(), info.getString("appKey"));
        assertEquals(DeviceHelper.getDuid(), info.getLong("duid"));
        assertEquals(Build.MODEL, info.getString("model"));
        // Only the first two letters are compared, so a value such as "en-US" still matches a
        // default language of "en".
        assertEquals(Locale.getDefault().getLanguage(), info.getString("lang").substring(0, 2));
    }

    @Test
    public void bridgeCallReachesThePluginAndAnswersThePage() throws Exception {
        ActivityController<H5Activity> controller = openLocalPage(new Bundle());
        H5Activity activity = controller.get();
        WebView webView = (WebView) activity.getPage().getRootView();

        Object bridge = shadowOf(webView).getJavascriptInterface("H5Bridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "echo", "{\"a\":1}", "cb7");
        ShadowLooper.idleMainLooper();

        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // The echoed JSON appears compact and right after the quoted callback id.
        assertTrue(js, js.contains("H5BridgeCallback(\"cb7\",{\"a\":1})"));

        // an action no plugin answers is not handled; closing the page releases its plugins
        assertFalse(activity.getPage().sendEvent("unknown", new JSONObject()));
        int before = EchoPlugin.released;
        // Destroy is the step that releases the plugins; pause and stop come first to follow the
        // normal lifecycle order.
        controller.pause().stop().destroy();
        assertEquals(before + 1, EchoPlugin.released);
    }

    @Test
    public void shortNamesResolveToLongNamesWithTheirTypes() {
        Bundle bundle = new Bundle();
        // NO is one of the two texts that set a boolean, so showTitleBar comes out false.
        bundle.putString("st", "NO");
        bundle.putString("dt", "T");
        bundle.putString("showLoading", "true");
        Bundle out = BridgeParamRegistry.getInstance().resolveBundle(bundle, true);

        assertFalse(out.getBoolean("showTitleBar"));
        // The short key itself is not copied into the result.
        assertFalse(out.containsKey("st"));
        assertEquals("T", out.getString("defaultTitle"));
        // only YES/NO change a boolean given as text; "true" keeps the default
        assertFalse(out.getBoolean("showLoading"));
        // fixed mode writes defaults for params not given
        assertTrue(out.getBoolean("readTitle"));
        assertEquals("back", out.getString("backBehavior"));
    }
}
