/*
 * Shows a lesson web page in a WebView, with a close button and a title bar that swallows touches.
 * onCreateView inflates the layout and picks the URL, either from the arguments or from the URL
 * provider. loadLessonUrl then configures the WebView, drives the shared loading dialog from page
 * progress, and loads the page. The WebView is paused and resumed on hide/show transitions and
 * with the fragment lifecycle, and it is destroyed in onDestroy. After that the field is null, so
 * the other lifecycle hooks skip it.
 */
package com.dordeno.vivacut.editor.editlesson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.graphics.Color;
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

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.app.UrlProvider;
import com.dordeno.vivacut.ui.LoadingDialog;

import java.util.concurrent.TimeUnit;

public class EditLessonFragment extends Fragment {

    /**
     * Null before onCreateView and after onDestroy; every method that uses it outside
     * loadLessonUrl checks for null first.
     */
    private WebView webView;

    /**
     * When null, the close button falls back to hiding this fragment through its fragment manager.
     */
    private EditLessonCallback editLessonCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_edit_lesson, container, false);
        ImageButton btnClose = (ImageButton) parentView.findViewById(R.id.edit_lesson_close_btn);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A callback takes over closing. Otherwise the fragment hides itself with a
                // slide-up animation, and commitAllowingStateLoss keeps the commit from throwing
                // if state was already saved.
                if (editLessonCallback != null) {
                    editLessonCallback.close();
                } else {
                    // With no fragment manager the fragment is not attached, so there is nothing
                    // to hide.
                    if (getFragmentManager() != null) {
                        getFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                                .hide(EditLessonFragment.this)
                                .commitAllowingStateLoss();
                    }
                }
            }
        });
        webView = (WebView) parentView.findViewById(R.id.webview_container);
        // Consuming every touch on the title keeps taps from falling through to views beneath it.
        parentView.findViewById(R.id.title).setOnTouchListener(TouchConsumer.instance);
        Bundle args = getArguments();
        // The provider URL is only a default. When arguments exist, their key_lesson_url value
        // replaces it, and a missing key gives null, which loadLessonUrl treats as nothing to
        // load.
        String url = getEditLessonUrl();
        if (args != null) {
            url = args.getString("key_lesson_url");
        }
        loadLessonUrl(url);
        return parentView;
    }

    private void loadLessonUrl(String url) {
        // Settings are applied before the empty-URL check, so the WebView is configured even when
        // no page loads. LOAD_CACHE_ELSE_NETWORK serves cached copies when present, even expired
        // ones.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The loading dialog is shared static state, and the isShowing check stops
                // repeated shows across progress callbacks. For example, progress 10 shows it, 60
                // does nothing and 100 dismisses it.
                if (newProgress < 100 && !LoadingDialog.isShowing()) {
                    LoadingDialog.show(getActivity());
                    // Dismiss the loading dialog after at most two seconds
                    AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog may already be gone when this fires two seconds later, so
                            // it checks again before dismissing.
                            if (LoadingDialog.isShowing()) {
                                LoadingDialog.dismiss();
                            }
                        }
                    }, 2000L, TimeUnit.MILLISECONDS);
                } else if (newProgress == 100 && LoadingDialog.isShowing()){
                    LoadingDialog.dismiss();
                }
            }
        });
        // A null or empty URL leaves the WebView configured but blank.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding the fragment does not pause it, so the WebView is paused and resumed here on each
        // hide/show change.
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
        // Skips resuming while hidden, so a hidden fragment that returns to the foreground keeps
        // its WebView paused until it is shown.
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

    @Override
    public void onDestroy() {
        // Child views are removed before destroy, and the field is nulled so the hide, pause and
        // resume hooks skip the destroyed WebView.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Always reports the touch as handled; TouchConsumer routes the title's touches here.
     */
    static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Returns the provider's primary URL, or null when the helper returns no provider.
     */
    public static String getEditLessonUrl() {
        UrlProvider ins = AppServiceHelper.getUrlProvider();
        if (ins != null) {
            return ins.getPrimaryUrl();
        }
        return null;
    }
}
