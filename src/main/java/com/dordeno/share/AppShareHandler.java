/*
 * Each share call builds an ACTION_SEND intent, with joinText's text or a content Uri for an image
 * or video. send then addresses it to the package installedPackage finds, calls onShareStart and
 * starts the app for a result. send stores the type and callback in the pending fields, and
 * handleResult reads and clears them, so a result reaches a callback only after a started share.
 * Every early failure goes through fail, which reports onShareError and returns false; subclasses
 * supply only the package list.
 */
package com.dordeno.share;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.sns.base.share.ShareCallback;
import com.dordeno.sns.base.share.ShareContent;
import com.dordeno.sns.base.share.SnsShareHandler;

/**
 * Shares through one platform app with the system's send intent, addressed to the first of the
 * platform's packages that is installed. The app answers in onActivityResult: OK is a completed
 * share, anything else a cancelled one. No installed package is an error (code 1).
 */
public abstract class AppShareHandler extends SnsShareHandler {
    /**
     * Matched in handleResult, so results of other requests are ignored.
     */
    static final int REQUEST_CODE_SHARE = 0x5a5e;
    static final int ERROR_NOT_INSTALLED = 1;
    static final int ERROR_NO_CONTENT = 2;

    /**
     * Set by send and cleared by handleResult, releaseAll or a failed start; null means no share
     * waits for a result. A second send before the result replaces it, so only the latest callback
     * is answered.
     */
    private ShareCallback pendingCallback;
    private int pendingType;

    /** The platform app's packages, most common first. */
    protected abstract String[] getPackages();

    @Override
    public boolean shareText(FragmentActivity activity, int type, ShareContent shareContent, ShareCallback shareCallback) {
        String text = joinText(shareContent);
        if (TextUtils.isEmpty(text)) {
            return fail(type, shareCallback, ERROR_NO_CONTENT, "nothing to share");
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return send(activity, type, intent, shareCallback);
    }

    @Override
    public boolean shareVideo(FragmentActivity activity, int type, ShareContent shareContent, ShareCallback shareCallback) {
        return shareFile(activity, type, shareContent, true, shareCallback);
    }

    @Override
    public boolean shareImage(FragmentActivity activity, int type, ShareContent shareContent, ShareCallback shareCallback) {
        return shareFile(activity, type, shareContent, false, shareCallback);
    }

    private boolean shareFile(FragmentActivity activity, int type, ShareContent content, boolean video, ShareCallback callback) {
        String path = video ? content.videoPath : content.filePath;
        // The Uri is asked for only when the chosen path is non-empty; an empty path or a null Uri
        // both fail with ERROR_NO_CONTENT.
        Uri uri = TextUtils.isEmpty(path) ? null : content.getShareUri(activity, video);
        if (uri == null) {
            return fail(type, callback, ERROR_NO_CONTENT, "no file to share");
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(video ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        String text = joinText(content);
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // Lets the receiving app read the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return send(activity, type, intent, callback);
    }

    /**
     * Joins the non-empty parts with single spaces in the order title, description, hash tag,
     * link: title "Hi", empty description, hash tag "#a" and null link give "Hi #a"; all empty
     * gives an empty string.
     */
    private static String joinText(ShareContent content) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{content.strTitle, content.description, content.hashTag, content.shareUrl}) {
            if (!TextUtils.isEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    private boolean send(FragmentActivity activity, int type, Intent intent, ShareCallback callback) {
        String pkg = installedPackage(activity);
        if (pkg == null) {
            return fail(type, callback, ERROR_NOT_INSTALLED, "app not installed");
        }
        intent.setPackage(pkg);
        // onShareStart runs before the app is started, so a failed start reports onShareStart and
        // then onShareError.
        if (callback != null) {
            callback.onShareStart(type);
        }
        pendingType = type;
        pendingCallback = callback;
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_SHARE);
            return true;
        } catch (ActivityNotFoundException e) {
            pendingCallback = null;
            return fail(type, callback, ERROR_NOT_INSTALLED, e.getMessage());
        }
    }

    /**
     * Tries the packages in getPackages order and returns the first installed one, or null when
     * none is installed or the array is empty.
     */
    private String installedPackage(FragmentActivity activity) {
        for (String pkg : getPackages()) {
            if (SnsInstallChecker.isPackageInstalled(activity, pkg)) {
                return pkg;
            }
        }
        return null;
    }

    /**
     * Always answers false, so a caller can return its result directly.
     */
    private static boolean fail(int type, ShareCallback callback, int code, String msg) {
        if (callback != null) {
            callback.onShareError(type, code, msg);
        }
        return false;
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // With no stored callback (none was given, or a result already came) the result is
        // dropped.
        if (requestCode != REQUEST_CODE_SHARE || pendingCallback == null) {
            return;
        }
        ShareCallback callback = pendingCallback;
        // Cleared before the callback runs, so a repeated result finds nothing pending.
        pendingCallback = null;
        if (resultCode == android.app.Activity.RESULT_OK) {
            callback.onShareComplete(pendingType);
        } else {
            callback.onShareCancel(pendingType);
        }
    }

    @Override
    public void releaseAll() {
        pendingCallback = null;
    }
}
