/*
 * Turns a ShareContent into a MediaContent and hands it to ShareManager through one of four share
 * modes. The public entry points differ in which fields they copy and which channels they send to
 * a silent share, and all of them end in doShare. doShare wraps the caller's ShareCallback with
 * toast feedback, picks the ShareManager method by mode and maps some negative results to toasts.
 * shareWithMode may delay the share until ShareItemResources reports a file path.
 */
package com.dordeno.vivacut.sns.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.share.ShareManager;
import com.dordeno.sns.base.share.MediaContent;
import com.dordeno.sns.base.share.ShareCallback;
import com.dordeno.vivacut.sns.R;

/**
 * **************************************************************************
 * <p>
 * Description:  分享相关代码
 * <p>
 * **************************************************************************
 */

public class ShareLauncher {
    /**
     * Passes mode 1, which shareWithMode only forwards to computeSign, because its own non-silent
     * path always shares with mode 2.
     */
    public static void share(final Activity activity, final int channel, final ShareContent content) {
        shareWithMode(activity, channel, 1, content);
    }

    /**
     * 带有信息补全分享
     *
     * @param activity
     * @param channel
     * @param mode
     * @param content
     */
    public static void shareWithMode(final Activity activity, final int channel, final int mode, ShareContent content) {
        // Overwrites the caller's tags in place, so the same ShareContent carries the resolved
        // tags afterwards.
        content.tags = ShareItemResources.resolveTags(channel, content.tags);
        // The tags travel in the MediaContent coverPath field. The coverPath and coverUrl of
        // ShareContent are not copied.
        final MediaContent baseContent = new MediaContent.Builder()
                .setTitle(content.strTitle)
                .setShareUrl(content.linkUrl)
                .setDescription(content.description)
                .setExtra(content.mediaUrl)
                .setFilePath(content.imagePath)
                .setCoverPath(content.tags)
                .build();
        if (channel == 100
                || channel == 4
                || channel == 103
            ) {
            // For these channels the tags are appended to the text: description "Nice clip" with
            // tags "#a" becomes "Nice clip  #a". If either value is empty, the description is left
            // as it is.
            if (!TextUtils.isEmpty(baseContent.description) && !TextUtils.isEmpty(baseContent.coverPath)) {
                baseContent.description = baseContent.description + "  " + baseContent.coverPath;
            }
            // Returns here, so these channels skip both the sign and the file-path preparation.
            shareSilently(activity, channel, baseContent, content.callback);
            return;
        }
        if (content.signRequired) {
            // Runs only when signRequired is set; otherwise thumbnailPath keeps whatever the
            // builder gave it.
            baseContent.thumbnailPath = ShareExtras.computeSign(channel, mode, content);
        }
        // The share happens inside the callback, so it runs only if onPathReady is called, which
        // may be after this method has returned.
        ShareItemResources.prepareSharePath(activity, channel, baseContent,
                new ShareItemResources.PathCallback() {
                    @Override
                    public void onPathReady(String path) {
                        // Replaces the imagePath copied earlier with the prepared path before
                        // sharing through mode 2.
                        baseContent.filePath = path;
                        doShare(activity, channel, 2, baseContent, content.callback);
                    }
                });
    }

    /**
     * 快速分享
     *
     * @param activity
     * @param channel
     * @param content
     */
    public static void shareQuick(final Activity activity, final int channel, final ShareContent content) {
        // Unlike shareWithMode, this neither resolves tags nor copies linkUrl, so the raw tags go
        // into coverPath.
        final MediaContent baseContent = new MediaContent.Builder()
                .setTitle(content.strTitle)
                .setDescription(content.description)
                .setExtra(content.mediaUrl)
                .setFilePath(content.imagePath)
                .setCoverPath(content.tags)
                .build();

        // Channels 4 and 103 share silently; every other channel uses the shortcut mode 0.
        if (channel == 4 || channel == 103) {
            shareSilently(activity, channel, baseContent,content.callback);
            return;
        }

        doShare(activity, channel, 0, baseContent, content.callback);
    }

    /**
     * 各个平台分享公用代码片段抽取
     *
     * @param activity
     * @param channel
     * @param content
     * @param shareCallback
     */
    public static void shareContent(Activity activity, int channel, MediaContent content, ShareCallback shareCallback) {
        // Only channel 103 is shared silently here; other channels use mode 1.
        if (103 == channel) {
            shareSilently(activity, channel, content, shareCallback);
            return;
        }
        ShareLauncher.doShare(activity, channel, 1, content, shareCallback);
    }

    /**
     * 静默分享
     *
     * @param context
     * @param channel
     * @param mediaContent
     * @return
     */
    public static boolean shareSilently(Context context, int channel, MediaContent mediaContent, ShareCallback callback) {
        // Mode 3 is the only mode that does not cast the context to Activity, so a plain Context
        // works here. Returns true only when the result is 0; negative results also trigger
        // doShare's toasts.
        return doShare(context, channel,
                3, mediaContent,callback) == 0;
    }

    /**
     * Sets appName on the MediaContent that was passed in, so the caller's object is changed.
     * Modes 0, 1 and 2 cast context to Activity and need one, while mode 3 takes any Context.
     */
    private static int doShare(Context context, int channel, int mode, MediaContent mediaContent, ShareCallback callback) {
        mediaContent.appName = context.getString(R.string.app_name);
        // Wraps the caller's callback, which may be null, so the toasts still show without one.
        // Each event is forwarded after the local handling.
        ShareCallback shareCallback = new ShareCallback() {
            @Override
            public void onShareStart(int channel) {
                if (callback != null) {
                    callback.onShareStart(channel);
                }
            }

            @Override
            public void onShareCancel(int channel) {
                showShareSuccess(context);
                if (callback != null) {
                    callback.onShareCancel(channel);
                }
            }

            @Override
            public void onShareError(int channel, int code, String extra) {
                showShareError(context, channel, code);
                if (callback != null) {
                    callback.onShareError(channel, code, extra);
                }
            }

            @Override
            public void onShareComplete(int channel) {
                if (callback != null) {
                    callback.onShareComplete(channel);
                }
            }
        };
        int result;
        if (mode == 2) {
            result = ShareManager.shareVia((Activity) context, channel, mediaContent, shareCallback);
        } else if (mode == 0) {
            result = ShareManager.shareShortcut((Activity) context, channel, mediaContent, shareCallback);
        } else if (mode == 1) {
            result = ShareManager.share((Activity) context, channel, mediaContent, shareCallback);
        } else if (mode == 3) {
            result = ShareManager.shareSilent(context, channel, mediaContent, shareCallback);
        } else {
            // An unknown mode never reaches ShareManager and is reported as -2, the generic
            // failure.
            result = -2;
        }
        // Only -1, -110 on channel 1, and -2 produce a toast here; any other result, including 0,
        // is returned without one. For example, -110 on channel 4 shows nothing.
        if (result == -1) {
            ToastUtils.showResToast(context.getApplicationContext(), R.string.sns_no_sns_client, Toast.LENGTH_LONG);
        } else if (channel == 1 && result == -110) {
            ToastUtils.showResToast(context.getApplicationContext(), R.string.sns_share_weibo_client_not_support, Toast.LENGTH_LONG);
        } else if (result == -2) {
            ToastUtils.showResToast(context.getApplicationContext(), R.string.sns_msg_share_fail, Toast.LENGTH_LONG);
        }

        return result;
    }

    private static void showShareError(Context context, int channel, int code) {
        if (context == null) {
            return;
        }
        // Uses the same mapping as doShare's -110 case, but for errors reported later through the
        // callback. It shows a short toast with the given context rather than the application
        // context.
        int resId = R.string.sns_msg_share_fail;
        if (channel == 1 && code == -110) {
            resId = R.string.sns_share_weibo_client_not_support;
        }
        ToastUtils.showResToast(context, resId, Toast.LENGTH_SHORT);
    }

    private static void showShareSuccess(Context context) {
        if (context == null) {
            return;
        }
        ToastUtils.showResToast(context, R.string.sns_msg_share_success, Toast.LENGTH_SHORT);
    }
}
