/*
 * Runs the Instagram authorization-code sign-in inside a WebView. onCreate loads the url built by
 * authorizeUrl, and handleRedirect catches the callback url. exchangeCode then trades the code for
 * a token on a worker thread, and onToken fetches the profile on another one. Both network steps
 * post their outcome to the main thread through mainHandler, where the error, cancel or success
 * branch sets the result and finishes the activity.
 */
package com.dordeno.auth.instagram.sns;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Instagram sign-in: shows Instagram's authorize page; when it redirects to the callback url with a
 * code, trades the code for a token, reads the user's name and id, and hands them back
 * ("instagram_username", "instagram_userinfo"). A refusal, an error or going back ends it with
 * RESULT_CANCELED and "instagram_result_info".
 */
public class InstagramActivity extends Activity implements LoginCallback {
    static final String AUTHORIZE_URL = "https://api.instagram.com/oauth/authorize";
    static final String TOKEN_URL = "https://api.instagram.com/oauth/access_token";
    static final String ME_URL = "https://graph.instagram.com/me";

    private String clientId;
    private String clientSecret;
    private String callbackUrl;
    /**
     * Worker threads post through this handler so that setResult and finish run on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        clientId = extras != null ? extras.getString("instagram_client_id") : null;
        clientSecret = extras != null ? extras.getString("instagram_client_secret") : null;
        callbackUrl = extras != null ? extras.getString("instagram_callback_url") : null;
        // A missing client id or callback url ends the activity at once with an error result and
        // no WebView. A missing secret is allowed and is later sent as an empty string.
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(callbackUrl)) {
            onError("missing client id or callback url");
            return;
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleRedirect(url);
            }
        });
        setContentView(webView);
        webView.loadUrl(authorizeUrl());
    }

    /**
     * Uri.Builder encodes each value, so the colon and slashes of the callback url reach Instagram
     * percent-escaped inside redirect_uri.
     */
    String authorizeUrl() {
        return Uri.parse(AUTHORIZE_URL).buildUpon()
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("redirect_uri", callbackUrl)
                .appendQueryParameter("scope", "user_profile")
                .appendQueryParameter("response_type", "code")
                .build().toString();
    }

    /**
     * True when the url is the callback: its code (or error) ends the page's part.
     */
    boolean handleRedirect(String url) {
        // callbackUrl is not empty here, because onCreate returns before creating the WebView when
        // it is.
        if (url == null || !url.startsWith(callbackUrl)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String code = uri.getQueryParameter("code");
        if (!TextUtils.isEmpty(code)) {
            exchangeCode(code);
        } else {
            // Without a code, error_description is preferred over error. If both are absent,
            // onError gets null and the result text becomes "error".
            String error = uri.getQueryParameter("error_description");
            onError(error != null ? error : uri.getQueryParameter("error"));
        }
        // Returns true even on error, so the callback page itself is never loaded.
        return true;
    }

    /**
     * Runs the blocking OkHttp call off the main thread. A non-2xx response leaves token null, and
     * a 2xx body without access_token gives an empty string; in either case the raw response text
     * becomes the error. Malformed JSON or a network failure throws, and its message is reported
     * instead.
     */
    private void exchangeCode(final String code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FormBody body = new FormBody.Builder()
                            .add("client_id", clientId)
                            .add("client_secret", clientSecret != null ? clientSecret : "")
                            .add("grant_type", "authorization_code")
                            .add("redirect_uri", callbackUrl)
                            .add("code", code)
                            .build();
                    // try-with-resources closes the response, and its body with it, on every path.
                    try (Response response = client.newCall(new Request.Builder().url(TOKEN_URL).post(body).build()).execute()) {
                        String text = response.body() != null ? response.body().string() : "";
                        final String token = response.isSuccessful() ? new JSONObject(text).optString("access_token") : null;
                        final String failure = text;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (TextUtils.isEmpty(token)) {
                                    onError(failure);
                                } else {
                                    onToken(token);
                                }
                            }
                        });
                    }
                } catch (final Exception e) {
                    postError(e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Requests the id and username fields with the token, and a non-2xx reply reports its body
     * text as the error. On success it returns the username, which is empty if the field is
     * missing, and the whole response text with RESULT_OK.
     */
    @Override
    public void onToken(final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = Uri.parse(ME_URL).buildUpon()
                        .appendQueryParameter("fields", "id,username")
                        .appendQueryParameter("access_token", token)
                        .build().toString();
                try (Response response = client.newCall(new Request.Builder().url(url).get().build()).execute()) {
                    final String text = response.body() != null ? response.body().string() : "";
                    if (!response.isSuccessful()) {
                        postError(text);
                        return;
                    }
                    final String userName = new JSONObject(text).optString("username");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent data = new Intent();
                            data.putExtra("instagram_username", userName);
                            data.putExtra("instagram_userinfo", text);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    });
                } catch (Exception e) {
                    postError(e.getMessage());
                }
            }
        }).start();
    }

    /**
     * onError calls finish, so errors from worker threads are routed through the main thread here.
     */
    private void postError(final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(error);
            }
        });
    }

    @Override
    public void onError(String error) {
        Intent data = new Intent();
        // A null message becomes "error". Failures and cancels share RESULT_CANCELED and differ
        // only in this text.
        data.putExtra("instagram_result_info", error != null ? error : "error");
        setResult(RESULT_CANCELED, data);
        finish();
    }

    @Override
    public void onCancel() {
        Intent data = new Intent();
        data.putExtra("instagram_result_info", "cancel");
        setResult(RESULT_CANCELED, data);
        finish();
    }

    /**
     * Back always cancels the sign-in; it does not step back through the WebView's page history.
     */
    @Override
    public void onBackPressed() {
        onCancel();
    }
}
