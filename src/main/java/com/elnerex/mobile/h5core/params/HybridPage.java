/*
 * Builds a page on a WebView whose plugin list is fixed at construction from the given configs,
 * each plugin paired by index with an action filter. Page calls come in through the JavaScript
 * interface, move to the main thread, are checked against the origin of the last url given to
 * loadUrl, and are parsed and dispatched. Native code dispatches through sendEvent with no
 * callback id. Answers go back through respond as a script run on the main thread. load shows the
 * "url" parameter; after release, every later dispatch and answer is dropped.
 */
package com.elnerex.mobile.h5core.params;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnerex.mobile.h5api.annotation.H5Action;
import com.elnerex.mobile.h5api.annotation.H5Actions;
import com.elnerex.mobile.h5api.api.H5Event;
import com.elnerex.mobile.h5api.api.H5EventFilter;
import com.elnerex.mobile.h5api.api.H5Page;
import com.elnerex.mobile.h5api.api.H5PageListener;
import com.elnerex.mobile.h5api.api.ListAddCommand;
import com.elnerex.mobile.h5api.api.ListRemoveCommand;
import com.elnerex.mobile.h5core.util.BundleUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One web page with its bridge. The page calls {@code window.H5Bridge.call(action, paramJson,
 * callbackId)}; the event goes to the plugins whose actions include it (each may intercept it
 * first), and an answer comes back through {@code window.H5BridgeCallback(callbackId, result)}.
 */
public class HybridPage implements H5Page, H5Event.Responder {
    private static final String TAG = "HybridPage";
    public static final String BRIDGE_NAME = "H5Bridge";

    private final Context context;
    private final Bundle params;
    private final H5PageListener listener;
    private final WebView webView;
    /**
     * plugins and filters are parallel lists: filters at index i holds the actions of the plugin
     * at i, so the two are always added and cleared together.
     */
    private final List<ListAddCommand> plugins = new ArrayList<>();
    private final List<H5EventFilter> filters = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by release and checked by dispatch, respond and the posted script, so the destroyed
     * WebView is not touched again.
     */
    private boolean released;
    private String trustedOrigin;

    public HybridPage(Context context, Bundle params, List<ListRemoveCommand> configs, H5PageListener listener) {
        this.context = context;
        this.params = params != null ? params : new Bundle();
        this.listener = listener;
        // A config that gives neither an instance nor a creatable class is skipped, so there can
        // be fewer plugins than configs.
        for (ListRemoveCommand config : configs) {
            ListAddCommand plugin = createPlugin(config);
            if (plugin != null) {
                plugins.add(plugin);
                filters.add(filterOf(plugin));
            }
        }
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        webView.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (HybridPage.this.listener != null) {
                    HybridPage.this.listener.onPageStarted(HybridPage.this, url);
                }
                // Plugins whose filter lists "h5PageStarted" hear of each load; such events have
                // no callback id, so respond drops any answer.
                sendEvent("h5PageStarted", null);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (HybridPage.this.listener != null) {
                    HybridPage.this.listener.onPageFinished(HybridPage.this, url);
                }
                sendEvent("h5PageFinished", null);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
    }

    private static ListAddCommand createPlugin(ListRemoveCommand config) {
        // An instance in the config wins over its class name, and that same object is used by
        // every page built from this config.
        if (config.plugin != null) {
            return config.plugin;
        }
        if (TextUtils.isEmpty(config.className)) {
            return null;
        }
        try {
            // Needs an accessible no-argument constructor. A missing class or constructor, or a
            // class that is not a ListAddCommand, is logged and the plugin skipped.
            return (ListAddCommand) Class.forName(config.className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.e(TAG, "cannot create plugin " + config.className, e);
            return null;
        }
    }

    /**
     * Joins the actions of both annotations with those the plugin adds itself; the LinkedHashSet
     * keeps an action named twice only once.
     */
    private static H5EventFilter filterOf(ListAddCommand plugin) {
        H5EventFilter filter = new H5EventFilter();
        H5Action action = plugin.getClass().getAnnotation(H5Action.class);
        if (action != null) {
            for (String a : action.actions()) {
                filter.addAction(a);
            }
        }
        H5Actions actions = plugin.getClass().getAnnotation(H5Actions.class);
        if (actions != null) {
            for (String a : actions.actions()) {
                filter.addAction(a);
            }
        }
        // Called last, so the plugin finds the annotation actions already in the filter.
        plugin.getFilter(filter);
        return filter;
    }

    /**
     * Loads the page's "url" parameter.
     */
    public void load() {
        // With no non-empty "url" nothing is loaded and the WebView stays blank.
        String url = BundleUtil.getString(params, "url", "");
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }

    public Bundle getParams() {
        return params;
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public View getRootView() {
        return webView;
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public void loadUrl(String url) {
        // The origin is recorded before loading, so calls from the first script are accepted. A
        // redirect to another origin makes calls be ignored until loadUrl is called again.
        trustedOrigin = originOf(url);
        webView.loadUrl(url);
    }

    @Override
    public boolean sendEvent(String action, JSONObject param) {
        // An event from native code has no callback id, so respond never answers it.
        return dispatch(new H5Event(action, param, null, findActivity(), this));
    }

    /**
     * Intercepting plugins go first; then the first plugin that handles the event ends it.
     */
    boolean dispatch(H5Event event) {
        // Empty actions and events after release are refused; the result tells sendEvent callers
        // whether any plugin took the event.
        if (released || TextUtils.isEmpty(event.getAction())) {
            return false;
        }
        try {
            for (int i = 0; i < plugins.size(); i++) {
                // A plugin sees only the actions its filter lists. An interceptor returning true
                // ends the event before any handler runs, even a handler earlier in the list.
                if (filters.get(i).contains(event.getAction()) && plugins.get(i).interceptEvent(event)) {
                    return true;
                }
            }
            for (int i = 0; i < plugins.size(); i++) {
                if (filters.get(i).contains(event.getAction()) && plugins.get(i).handleEvent(event)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // An exception from any plugin keeps the remaining plugins from seeing the event and
            // makes dispatch return false.
            Log.e(TAG, "event " + event.getAction() + " failed", e);
        }
        return false;
    }

    @Override
    public void respond(H5Event event, JSONObject result) {
        // Events without a callback id, such as those from sendEvent, have no listener in the page
        // and are dropped.
        if (released || event.getCallbackId() == null) {
            return;
        }
        // quote turns the id into a JS string literal and the result is inlined as an object
        // literal or null; id "7" with {"ok":true} gives window.H5BridgeCallback("7",{"ok":true}).
        // The leading check avoids an error on pages without the callback.
        final String script = "window.H5BridgeCallback && window.H5BridgeCallback("
                + JSONObject.quote(event.getCallbackId()) + ","
                + (result != null ? result.toString() : "null") + ");";
        // evaluateJavascript runs on the main thread; released is checked again because release
        // may run between posting and running.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    webView.evaluateJavascript(script, null);
                }
            }
        });
    }

    private static String originOf(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    private Activity findActivity() {
        Context c = context;
        // Unwraps ContextWrapper layers until an Activity is found; an application context gives
        // null, so events then carry no activity.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /**
     * Tells the plugins the page closes, releases them and the web view.
     */
    public void release() {
        if (released) {
            return;
        }
        // The close events are sent before released is set, because dispatch refuses every event
        // once it is true.
        sendEvent("h5PageClose", null);
        sendEvent("h5PageClosed", null);
        released = true;
        for (ListAddCommand plugin : plugins) {
            plugin.onRelease();
        }
        plugins.clear();
        filters.clear();
        // The interface is removed and the WebView destroyed only after the plugins are released,
        // so no new bridge call reaches the plugins while they let go.
        webView.removeJavascriptInterface(BRIDGE_NAME);
        webView.destroy();
    }

    private class Bridge {
        @JavascriptInterface
        public void call(final String action, final String paramJson, final String callbackId) {
            // JavascriptInterface methods run on a WebView background thread, so the origin check
            // and the dispatch are moved to the main thread, where the plugin lists are used.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Compares with the WebView's url when the task runs. Calls from before any
                    // loadUrl, or from a page that has gone to another origin, are dropped with no
                    // answer.
                    if (trustedOrigin == null || !trustedOrigin.equals(originOf(webView.getUrl()))) {
                        return;
                    }
                    JSONObject param;
                    try {
                        // A missing or malformed param string becomes an empty object, and the
                        // call is still dispatched.
                        param = TextUtils.isEmpty(paramJson) ? new JSONObject() : new JSONObject(paramJson);
                    } catch (Exception e) {
                        param = new JSONObject();
                    }
                    dispatch(new H5Event(action, param, callbackId, findActivity(), HybridPage.this));
                }
            });
        }
    }
}
