/*
 * Hosts one web page. onCreate resolves the intent extras through BridgeParamRegistry, applies the
 * style provider's background and enter animation, builds a HybridPage with H5Service's plugin
 * configs and this activity as its page listener, sets up the title bar, and only then loads the
 * page. Page callbacks update the title, back presses walk the web history before closing, finish
 * plays the style's exit animation, and onDestroy releases the page.
 */
package com.elnerex.mobile.h5core.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dordeno.vivacut.R;
import com.elnerex.mobile.h5api.api.H5NavigationBar;
import com.elnerex.mobile.h5api.api.H5Page;
import com.elnerex.mobile.h5api.api.H5PageListener;
import com.elnerex.mobile.h5api.context.H5BaseContext;
import com.elnerex.mobile.h5api.model.Style;
import com.elnerex.mobile.h5api.provider.H5ContextProvider;
import com.elnerex.mobile.h5api.provider.H5ProviderManager;
import com.elnerex.mobile.h5api.provider.H5StyleProvider;
import com.elnerex.mobile.h5api.provider.H5TitleViewProvider;
import com.elnerex.mobile.h5api.view.H5TitleView;
import com.elnerex.mobile.h5core.params.BridgeParamRegistry;
import com.elnerex.mobile.h5core.params.HybridPage;
import com.elnerex.mobile.h5core.service.H5Service;
import com.elnerex.mobile.h5core.util.BundleUtil;

/**
 * The web container: shows the page of the "url" start parameter under a title bar (the
 * provider's title view, else the host's navigation bar, else the container's own), with the
 * registered plugins on its bridge.
 */
public class H5Activity extends Activity implements H5PageListener {

    /**
     * Told of results that screens started from the page hand back.
     */
    public interface PageListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * At most one listener is held; setting another replaces it, and null stops forwarding.
     */
    private PageListener pageListener;
    private HybridPage page;
    /**
     * When a title bar is shown, exactly one of titleView and navigationBar is set, and
     * setPageTitle writes to whichever exists; with the bar hidden, both stay null.
     */
    private H5NavigationBar navigationBar;
    private H5TitleView titleView;
    /**
     * Kept from onCreate so finish can play its exit animation; null when no style provider is
     * registered.
     */
    private Style style;

    public void setPageListener(PageListener listener) {
        this.pageListener = listener;
    }

    public H5Page getPage() {
        return page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h5_activity);
        Bundle extras = getIntent().getExtras();
        // Missing extras become an empty Bundle, so the registry always gets a bundle; every later
        // read uses the resolved copy.
        Bundle params = BridgeParamRegistry.getInstance().resolveBundle(extras != null ? extras : new Bundle(), true);

        H5ProviderManager providers = H5ProviderManager.getInstance();
        H5StyleProvider styleProvider = providers.getProvider(H5StyleProvider.class.getName());
        style = styleProvider != null ? styleProvider.getStyle() : null;
        // A colour of 0, which is also what an unset int holds, keeps the layout's own background.
        if (style != null && style.backgroundColor != 0) {
            findViewById(R.id.h5_root).setBackgroundColor(style.backgroundColor);
        }
        // Animation id 0 means no animation; passing 0 as the second argument gives the outgoing
        // screen none.
        if (style != null && style.enterAnim != null && style.enterAnim.enterAnim != 0) {
            overridePendingTransition(style.enterAnim.enterAnim, 0);
        }

        // Built before the title bar, because createTitleBar binds a provider's title view to this
        // page.
        page = new HybridPage(this, params, new H5Service().getPluginConfigs(), this);
        ViewGroup container = findViewById(R.id.h5_page_container);
        container.addView(page.getRootView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ViewGroup titleBar = findViewById(R.id.h5_title_bar);
        // BundleUtil accepts a Boolean or text such as "NO" or "false"; any other value keeps the
        // bar shown.
        if (BundleUtil.getBoolean(params, "showTitleBar", true)) {
            View bar = createTitleBar(providers);
            if (bar != null) {
                titleBar.addView(bar);
            }
            // Runs after createTitleBar has set the field this needs; an empty default title
            // changes nothing.
            setPageTitle(BundleUtil.getString(params, "defaultTitle", ""));
        } else {
            titleBar.setVisibility(View.GONE);
        }
        // Loaded last, so the title fields are already set when onPageFinished fires.
        page.load();
    }

    private View createTitleBar(H5ProviderManager providers) {
        H5TitleViewProvider titleProvider = providers.getProvider(H5TitleViewProvider.class.getName());
        if (titleProvider != null && titleProvider.getTitleView() != null) {
            titleView = titleProvider.getTitleView();
            titleView.setH5Page(page);
            return titleView.getContentView();
        }
        H5ContextProvider contextProvider = providers.getProvider(H5ContextProvider.class.getName());
        H5BaseContext host = contextProvider != null ? contextProvider.provideContext() : null;
        // A host context that is itself an H5NavigationBar is reused; any other host, or none,
        // gets a new bar owned by this activity.
        navigationBar = host instanceof H5NavigationBar ? (H5NavigationBar) host : new H5NavigationBar(this);
        View bar = navigationBar.getContentView();
        // A reused bar may still sit in another layout, and Android refuses to add a view that
        // already has a parent.
        if (bar.getParent() instanceof ViewGroup) {
            ((ViewGroup) bar.getParent()).removeView(bar);
        }
        // The bar's back button follows onBackPressed, so it also steps back through web history
        // first.
        navigationBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return bar;
    }

    private void setPageTitle(String title) {
        // Null or empty titles are ignored, so a page without a title keeps the one already shown.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (titleView != null) {
            titleView.setTitle(title);
        } else if (navigationBar != null) {
            navigationBar.setTitle(title);
        }
    }

    @Override
    public void onPageStarted(H5Page h5Page, String url) {
    }

    @Override
    public void onPageFinished(H5Page h5Page, String url) {
        if (page != null && BundleUtil.getBoolean(page.getParams(), "readTitle", true)) {
            WebView webView = page.getWebView();
            String title = webView.getTitle();
            // A title that is empty, or is only the page url, is not shown.
            if (!TextUtils.isEmpty(title) && !TextUtils.equals(title, url)) {
                setPageTitle(title);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's history; the activity closes only when there is
        // none.
        if (page != null && page.getWebView().canGoBack()) {
            page.getWebView().goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pageListener != null) {
            pageListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this exit animation replaces the default close transition;
        // the enter side is 0, meaning none.
        if (style != null && style.exitAnim != null && style.exitAnim.exitAnim != 0) {
            overridePendingTransition(0, style.exitAnim.exitAnim);
        }
    }

    @Override
    protected void onDestroy() {
        if (page != null) {
            page.release();
        }
        super.onDestroy();
    }
}
