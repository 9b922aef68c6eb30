/*
 * Full-screen dialog that loads the url from the "key_url" argument into a WebView, with a close
 * button and a title bar that shows the page title. Urls matching a web-style scheme keep loading
 * in the WebView. Any other url is parsed as an intent and started in an external app; if nothing
 * resolves it, the market page of the intent's package is tried. The WebView pauses and resumes
 * with the fragment's lifecycle and hidden state, and is destroyed in onDestroy.
 */
package com.dordeno.vivacut.agreement;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.router.app.IAppService;
import com.dordeno.vivacut.ui.LollipopFixedWebView;

import java.net.URISyntaxException;
import java.util.regex.Pattern;

public class H5DialogFragment extends DialogFragment {

    private static final Pattern URL_PATTERN = Pattern.compile("(?i)((?:http|https|ftp|file)://|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");

    private LollipopFixedWebView webView;

    private TextView titleView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView;
        try {
            // If inflation throws, the dialog dismisses itself and no view is returned.
            rootView = inflater.inflate(R.layout.fragment_h5, container, false);
        } catch (Exception e) {
            dismiss();
            return null;
        }
        ComponentManager.getComponent(IAppService.class).fitSystemUi(getActivity(), rootView);

        ImageButton edit_lesson_close_btn = rootView.findViewById(R.id.edit_lesson_close_btn);
        titleView = rootView.findViewById(R.id.title_tv);
        edit_lesson_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        webView = rootView.findViewById(R.id.webview_container);
        //keep no outer touch event
        rootView.findViewById(R.id.title).setOnTouchListener(TouchConsumer.INSTANCE);

        //get URl
        Bundle bundle = getArguments();
        // Without arguments the WebView loads an empty url.
        loadUrl(bundle != null ? bundle.getString("key_url") : "");

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Without a dialog window only the super call runs. Otherwise, after super, the window
        // gets a fully transparent background and is stretched to fill the screen.
        if (getDialog() == null || getDialog().getWindow() == null) {
            super.onActivityCreated(savedInstanceState);
            return;
        }
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadUrl(String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Uses cached pages only while they are still valid, and otherwise loads from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the WebView from loading the url itself; web-scheme urls
                // and unhandled cases fall through to the default behavior.
                if (handleUrl(view, request.getUrl().toString(), false)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // An empty title leaves the previously shown title text in place.
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
                super.onReceivedTitle(view, title);
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Hands non-web urls to an external app (or its market page); returns true when handled.
     */
    private boolean handleUrl(WebView view, String url, boolean defaultResult) {

        if (isWebScheme(url)) {
            return false;
        }

        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            return defaultResult;
        }

        // Clearing the component and selector means only the action, data and categories choose
        // the target activity.
        intent.setComponent(null);

        // setSelector is only available from API 15 (ICE_CREAM_SANDWICH_MR1), hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            intent.setSelector(null);
        }

        // When no activity resolves, a package is chosen from the scheme and its market page is
        // tried; the result falls back to defaultResult if that fails.
        if (getActivity().getPackageManager().resolveActivity(intent, 0) == null) {
            setPackageForScheme(intent);
            return openInMarket(intent) || defaultResult;
        }

        // startActivity can still throw ActivityNotFoundException, which yields defaultResult.
        try {
            getActivity().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException ex) {
            return defaultResult;
        }
    }

    /**
     * Only the three listed schemes set a package. Any other scheme keeps whatever package
     * parseUri found, possibly none.
     */
    private void setPackageForScheme(Intent intent) {
        String scheme = intent.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return;
        }

        final String TIKTOK_PACKAGE = "com.zhiliaoapp.musically";
        final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
        switch (scheme) {
            case "snssdk1180":
            case "snssdk1233":
                // TikTok App
                intent.setPackage(TIKTOK_PACKAGE);
                break;
            case "snssdk1128":
                // Douyin App
                intent.setPackage(DOUYIN_PACKAGE);
                break;
        }
    }

    private boolean openInMarket(Intent intent) {
        String pkg = intent.getPackage();
        if (pkg != null) {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));

            try {
                getActivity().startActivity(marketIntent);
                return true;
            } catch (ActivityNotFoundException ex) {
                // in case Google Play unavailable
            }
        }

        return false;
    }

    /**
     * The pattern is matched against the lower-cased url, so matching ignores case.
     */
    private boolean isWebScheme(String url) {
        return URL_PATTERN.matcher(url.toLowerCase()).matches();
    }

    /**
     * Pauses the WebView while hidden and resumes it when shown again; the null checks cover a
     * view that was never inflated or was already destroyed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            if (webView != null) {
                webView.onPause();
            }
        } else {
            if (webView != null) {
                webView.onResume();
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the resume while hidden, so a hidden fragment's WebView stays paused until
        // onHiddenChanged(false).
        if (webView != null && !isHidden()) {
            webView.onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Child views are removed before destroy, and nulling the field makes later callbacks skip the
     * WebView.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * show can throw IllegalStateException, for example after the host has saved its state; the
     * exception is swallowed and the dialog is simply not shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            // ignore
        }
    }

    /**
     * Always returns true, so any view using TouchConsumer consumes every touch event it receives.
     */
    static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }
}
