/*
 * Fragment that shows a web page in a WebView with a close button. onCreateView inflates the
 * layout, wires the close button to an optional CloseListener, blocks touches on the title bar,
 * picks the URL from the arguments or the app's UrlProvider and configures the WebView. Later
 * lifecycle callbacks pause, resume and finally destroy the WebView, and setUrl loads another page
 * into the existing view.
 */
package com.dordeno.vivacut.gallery.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.dordeno.vivacut.gallery.R;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.app.UrlProvider;
import com.dordeno.vivacut.ui.LoadingDialog;

public class H5Fragment extends Fragment {
    private WebView webView;
    private H5Fragment.CloseListener closeListener;

    public H5Fragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_h5, container, false);
        ImageButton close = mRootView.findViewById(R.id.edit_lesson_close_btn);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // The listener is optional; without one, tapping close does nothing.
                if (H5Fragment.this.closeListener != null) {
                    H5Fragment.this.closeListener.onClose();
                }

            }
        });
        this.webView = mRootView.findViewById(R.id.webview_container);
        View title = mRootView.findViewById(R.id.title);
        // Consuming title touches keeps them from reaching the page or any views beneath the bar.
        title.setOnTouchListener(ConsumeTouchListener.INSTANCE);
        Bundle bundle = this.getArguments();
        String url = getDefaultUrl();
        // When arguments exist, key_url replaces the default even if that key is absent; the
        // result is then null, and initWebView loads nothing.
        if (bundle != null) {
            url = bundle.getString("key_url");
        }

        this.initWebView(url);
        return mRootView;
    }

    /**
     * Returning true marks the touch as handled.
     */
    static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    public void setUrl(String url) {
        // Ignored before onCreateView has built the WebView, after onDestroy has cleared it, and
        // for null or empty URLs.
        if (this.webView != null && !TextUtils.isEmpty(url)) {
            this.webView.loadUrl(url);
        }

    }

    /**
     * Null when no UrlProvider is available.
     */
    public static String getDefaultUrl() {
        UrlProvider provider = AppServiceHelper.getUrlProvider();
        return provider != null ? provider.getSecondaryUrl() : null;
    }

    public void setCloseListener(H5Fragment.CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    private void initWebView(String url) {
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Cached resources are used even when stale, and the network only when nothing is cached.
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Colour 0 is fully transparent, so the fragment's own background shows behind the page.
        this.webView.setBackgroundColor(0);
        this.webView.setWebViewClient(new WebViewClient());
        this.webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The isShowing check stops a new show call on each progress step below 100; the
                // dialog closes when progress reaches 100.
                if (newProgress < 100 && !LoadingDialog.isShowing()) {
                    LoadingDialog.show(H5Fragment.this.getActivity());
                } else if (newProgress == 100) {
                    LoadingDialog.dismiss();
                }

            }
        });
        if (!TextUtils.isEmpty(url)) {
            this.webView.loadUrl(url);
        }

    }

    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            if (this.webView != null) {
                this.webView.onPause();
            }
        } else if (this.webView != null) {
            this.webView.onResume();
        }

        super.onHiddenChanged(hidden);
    }

    public void onResume() {
        super.onResume();
        // Resumes only when the fragment is visible, which matches onHiddenChanged, so a hidden
        // fragment's WebView stays paused when the activity resumes.
        if (this.webView != null && !this.isHidden()) {
            this.webView.onResume();
        }

    }

    public void onPause() {
        super.onPause();
        if (this.webView != null) {
            this.webView.onPause();
        }

    }

    public void onDestroy() {
        // Child views are removed before destroy, and the field is set to null so setUrl, onPause
        // and onHiddenChanged find no WebView afterwards.
        if (this.webView != null) {
            this.webView.removeAllViews();
            this.webView.destroy();
            this.webView = null;
        }

        super.onDestroy();
    }

    public interface CloseListener {
        void onClose();
    }
}
