/*
 * Builds the two GDPR dialogs on a given activity and reports each step through GdprEventReporter.
 * In the consent dialog, each button stores the answer through GdprManager.onUserAnswered, which
 * also tells the listener. The removal dialog reports that it was opened before it is built, then
 * passes confirm or cancel to a callback that may be null.
 */
package com.dordeno.mobile.component.gdpr.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;

import com.dordeno.mobile.component.gdpr.GdprConfig;
import com.dordeno.mobile.component.gdpr.GdprListener;
import com.dordeno.mobile.component.gdpr.GdprManager;
import com.dordeno.mobile.component.gdpr.RemoveDataCallback;
import com.dordeno.mobile.component.utils.R;

/**
 * The GDPR dialogs: the consent request (the consent page with agree and refuse) and the data-removal
 * confirmation. Each reports its events through {@link GdprEventReporter}.
 */
public class GdprDialogs {

    public static void showConsent(Activity activity, GdprListener listener) {
        // Not cancelable, so the user can leave only through the two buttons, and each of them
        // records an answer.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.gdpr_consent_title)
                .setCancelable(false)
                .setPositiveButton(R.string.gdpr_agree, (dialog, which) -> {
                    GdprEventReporter.reportAgreeClick();
                    GdprManager.onUserAnswered(true, listener);
                })
                .setNegativeButton(R.string.gdpr_refuse, (dialog, which) -> {
                    GdprEventReporter.reportRefuseClick();
                    GdprManager.onUserAnswered(false, listener);
                });
        String url = GdprConfig.getAgreementUrl();
        try {
            WebView webView = new WebView(activity);
            // A null URL leaves the page blank instead of failing.
            if (url != null) {
                webView.loadUrl(url);
            }
            // Reached only when the web view was made, so the page stands in place of the text
            // message.
            builder.setView(webView);
        } catch (Exception e) {
            // No web view on this device: the request is asked with its text only.
            GdprEventReporter.reportWebViewError(e);
            builder.setMessage(R.string.gdpr_consent_message);
        }
        builder.show();
        // Reported after show returns, so if show throws, no display event is sent.
        GdprEventReporter.reportDisplay();
    }

    public static void showRemoveData(Activity activity, RemoveDataCallback callback) {
        // Reported before the dialog is built, so the event counts even if showing then fails.
        GdprEventReporter.reportRemovePermissionClick();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.gdpr_remove_data_title)
                .setMessage(R.string.gdpr_remove_data_message)
                .setPositiveButton(R.string.gdpr_remove_data_confirm, (dialog, which) -> {
                    GdprEventReporter.reportDeleteDataClick();
                    if (callback != null) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (callback != null) {
                        callback.onCancel();
                    }
                })
                .setOnCancelListener(dialog -> {
                    if (callback != null) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}
