/*
 * Maps share ids to the panel's icon and name resources, turns a channel's tag text into hash
 * tags, picks the local file a share carries and builds the text that goes with a link. Every
 * method is static and holds no state. The two id tables list the same ids, so an id gets its icon
 * and name from matching cases, and any other id falls to the shared more entry.
 */
package com.dordeno.vivacut.sns.share;

import android.app.Activity;
import android.text.TextUtils;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.sns.base.share.MediaContent;
import com.dordeno.vivacut.sns.R;

import java.io.File;

/**
 * The share panel's channel table: icon and name of each share id, the tags a channel takes and
 * the file it shares.
 */
public final class ShareItemResources {

    /** Hands on the file a share goes out with, once it is known. */
    public interface PathCallback {
        /**
         * Called once per prepareSharePath call, on the caller's thread, with the chosen path or
         * an empty string.
         */
        void onPathReady(String path);
    }

    private ShareItemResources() {
    }

    /**
     * Ids 6 and 47 both get the moments icon, and any id not listed gets the more icon, so a new
     * channel needs a case here and in getNameRes to show as itself.
     */
    public static int getIconRes(int shareId) {
        switch (shareId) {
            case 1:
                return R.drawable.sns_share_icon_weibo;
            case 4:
                return R.drawable.sns_share_icon_email;
            case 6:
            case 47:
                return R.drawable.sns_share_icon_moments;
            case 7:
                return R.drawable.sns_share_icon_wechat;
            case 10:
                return R.drawable.sns_share_icon_qzone;
            case 11:
                return R.drawable.sns_share_icon_qq;
            case 26:
                return R.drawable.sns_share_icon_youtube;
            case 28:
                return R.drawable.sns_share_icon_facebook;
            case 29:
                return R.drawable.sns_share_icon_twitter;
            case 31:
                return R.drawable.sns_share_icon_instagram;
            case 32:
                return R.drawable.sns_share_icon_whatsapp;
            case 33:
                return R.drawable.sns_share_icon_messenger;
            case 37:
                return R.drawable.sns_share_icon_snapchat;
            case 38:
                return R.drawable.sns_share_icon_line;
            case 43:
                return R.drawable.sns_share_icon_kakao;
            case 50:
                return R.drawable.sns_share_icon_douyin;
            case 51:
                return R.drawable.sns_share_icon_kuaishou;
            case 54:
                return R.drawable.sns_share_icon_tiktok;
            case 56:
                return R.drawable.sns_share_icon_likee;
            default:
                return R.drawable.sns_share_icon_more;
        }
    }

    /**
     * Kept in step with getIconRes: each id listed there has its name here, and an unknown id gets
     * the more name.
     */
    public static int getNameRes(int shareId) {
        switch (shareId) {
            case 1:
                return R.string.sns_share_name_weibo;
            case 4:
                return R.string.sns_share_name_email;
            case 6:
            case 47:
                return R.string.sns_share_name_moments;
            case 7:
                return R.string.sns_share_name_wechat;
            case 10:
                return R.string.sns_share_name_qzone;
            case 11:
                return R.string.sns_share_name_qq;
            case 26:
                return R.string.sns_share_name_youtube;
            case 28:
                return R.string.sns_share_name_facebook;
            case 29:
                return R.string.sns_share_name_twitter;
            case 31:
                return R.string.sns_share_name_instagram;
            case 32:
                return R.string.sns_share_name_whatsapp;
            case 33:
                return R.string.sns_share_name_messenger;
            case 37:
                return R.string.sns_share_name_snapchat;
            case 38:
                return R.string.sns_share_name_line;
            case 43:
                return R.string.sns_share_name_kakao;
            case 50:
                return R.string.sns_share_name_douyin;
            case 51:
                return R.string.sns_share_name_kuaishou;
            case 54:
                return R.string.sns_share_name_tiktok;
            case 56:
                return R.string.sns_share_name_likee;
            default:
                return R.string.sns_share_name_more;
        }
    }

    /**
     * The tags as hash tags: "a #b" gives "#a #b".
     */
    public static String resolveTags(int channel, String tags) {
        // Null or empty tags give an empty string; text of spaces only passes this check but still
        // ends empty through the loop below.
        if (TextUtils.isEmpty(tags)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Trimming first keeps the split from yielding a leading empty piece; "   " trims to "",
        // which splits into one empty piece that is skipped.
        for (String tag : tags.trim().split("\\s+")) {
            if (tag.isEmpty()) {
                continue;
            }
            // The space goes only between tags, so the result has no leading or trailing blank.
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // A tag that already starts with # keeps it as is, so "#b" never becomes "##b".
            sb.append(tag.startsWith("#") ? tag : "#" + tag);
        }
        return sb.toString();
    }

    /**
     * The file to share: the content's own file when it exists, else its media (the extra) when
     * that is a local file; an empty path shares the texts and the link only.
     */
    public static void prepareSharePath(Activity activity, int channel, MediaContent content, PathCallback callback) {
        String path = "";
        // isFile is false for a missing path and for a directory, so either falls through to the
        // extra; content itself must not be null.
        if (!TextUtils.isEmpty(content.filePath) && new File(content.filePath).isFile()) {
            path = content.filePath;
        } else if (!TextUtils.isEmpty(content.extra) && new File(content.extra).isFile()) {
            path = content.extra;
        }
        // The result is delivered synchronously; with a null callback the chosen path is dropped.
        if (callback != null) {
            callback.onPathReady(path);
        }
    }

    /** The text a link goes out with: the app's name and the link. */
    public static String buildShareText(int shareId, String link) {
        String appName = AppHolder.getApplication().getString(R.string.app_name);
        // A null or empty link gives the app name alone; link "x" gives the name, a space, then
        // "x".
        return TextUtils.isEmpty(link) ? appName : appName + " " + link;
    }
}
