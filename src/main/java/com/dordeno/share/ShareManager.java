package com.dordeno.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dordeno.sns.base.share.MediaContent;
import com.dordeno.sns.base.share.ShareCallback;
import com.dordeno.sns.base.share.ShareContent;

import java.util.Locale;

/**
 * The share module's entry. A platform share goes through {@link SnsSdkShareActivity} with the
 * kind the content has (0 text, 1 image, 2 video: by the file's extension). Answers 0 when the
 * share started, -1 when the platform's app is missing, -2 when there is nothing to share or it
 * cannot start.
 */
public final class ShareManager {
    public static final int RESULT_OK = 0;
    public static final int RESULT_NO_CLIENT = -1;
    public static final int RESULT_FAILED = -2;

    private ShareManager() {
    }

    /** Shares a prepared file (video or image) to the channel. */
    public static int shareVia(Activity activity, int channel, MediaContent content, ShareCallback callback) {
        return shareToChannel(activity, channel, content, callback);
    }

    /** Quick share from a list: the content as it is. */
    public static int shareShortcut(Activity activity, int channel, MediaContent content, ShareCallback callback) {
        return shareToChannel(activity, channel, content, callback);
    }

    public static int share(Activity activity, int channel, MediaContent content, ShareCallback callback) {
        return shareToChannel(activity, channel, content, callback);
    }

    /**
     * Shares without a platform app: the system's share sheet gets the file or the text.
     */
    public static int shareSilent(Context context, int channel, MediaContent content, ShareCallback callback) {
        if (context == null || content == null) {
            return RESULT_FAILED;
        }
        int kind = kindOf(content);
        ShareContent shareContent = content.toShareContent(kind == 2);
        Intent send = new Intent(Intent.ACTION_SEND);
        if (kind == 0) {
            String text = TextUtils.isEmpty(content.shareUrl) ? content.description
                    : (TextUtils.isEmpty(content.description) ? content.shareUrl : content.description + " " + content.shareUrl);
            if (TextUtils.isEmpty(text)) {
                return RESULT_FAILED;
            }
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, text);
        } else {
            Uri uri = shareContent.getShareUri(context, kind == 2);
            if (uri == null) {
                return RESULT_FAILED;
            }
            send.setType(kind == 2 ? "video/*" : "image/*");
            send.putExtra(Intent.EXTRA_STREAM, uri);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        Intent chooser = Intent.createChooser(send, content.strTitle);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            if (callback != null) {
                callback.onShareStart(channel);
            }
            context.startActivity(chooser);
            return RESULT_OK;
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onShareError(channel, AppShareHandler.ERROR_NOT_INSTALLED, e.getMessage());
            }
            return RESULT_FAILED;
        }
    }

    private static int shareToChannel(Activity activity, int channel, MediaContent content, ShareCallback callback) {
        if (activity == null || content == null) {
            return RESULT_FAILED;
        }
        // 100 ("more") is no platform: the system's share sheet
        if (channel == 100) {
            return shareSilent(activity, channel, content, callback);
        }
        if (!SnsInstallChecker.isShareAppInstalled(activity, channel)) {
            return RESULT_NO_CLIENT;
        }
        int kind = kindOf(content);
        if (kind == 0 && TextUtils.isEmpty(content.description) && TextUtils.isEmpty(content.shareUrl)
                && TextUtils.isEmpty(content.strTitle)) {
            return RESULT_FAILED;
        }
        SnsSdkShareActivity.start(activity, channel, kind, content.toShareContent(kind == 2), callback);
        return RESULT_OK;
    }

    /** 0 text, 1 image, 2 video. */
    static int kindOf(MediaContent content) {
        if (TextUtils.isEmpty(content.filePath)) {
            return 0;
        }
        String path = content.filePath.toLowerCase(Locale.US);
        for (String ext : new String[]{".mp4", ".mov", ".3gp", ".mkv", ".webm", ".avi", ".m4v"}) {
            if (path.endsWith(ext)) {
                return 2;
            }
        }
        return 1;
    }
}
