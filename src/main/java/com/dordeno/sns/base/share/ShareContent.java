/*
 * Describes what to share (text fields, link, hashtag and file paths), assembled through a chained
 * Builder, and turns the chosen file into a Uri. For a video, getShareUri first looks up a
 * MediaStore entry for the path, or inserts one. Otherwise it falls back to a FileProvider content
 * uri on Android 7.0 and later, or a plain file uri below that. It then grants read and write
 * access on that uri to this app's own package.
 */
package com.dordeno.sns.base.share;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.Serializable;

public class ShareContent implements Serializable {

    public String appName;

    public String strTitle;

    public String description;

    public String shareUrl;

    public String hashTag;

    public String filePath;

    public String videoPath;

    public String thumbnailPath;

    public String coverPath;

    public String extra;

    private ShareContent(Builder builder) {
        this.appName = builder.appName;
        this.strTitle = builder.strTitle;
        this.description = builder.description;
        this.shareUrl = builder.shareUrl;
        this.hashTag = builder.hashTag;
        this.filePath = builder.filePath;
        this.videoPath = builder.videoPath;
        this.coverPath = builder.coverPath;
        this.thumbnailPath = builder.thumbnailPath;
        this.extra = builder.extra;
    }

    public static final class Builder {
        /**
         * Most builder strings default to empty so built content rarely holds null; shareUrl and
         * thumbnailPath start as null, and appName has no setter so it stays empty.
         */
        private String appName = "";

        private String strTitle = "";

        private String description = "";

        public String shareUrl;

        public String hashTag = "";

        private String filePath = "";

        private String videoPath = "";

        private String coverPath = "";

        /**
         * Public with no setter, so it can only be set by assigning the builder field directly.
         */
        public String thumbnailPath;

        public String extra = "";

        public Builder() {

        }

        public Builder setTitle(String title) {
            this.strTitle = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setShareUrl(String url) {
            this.shareUrl = url;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setVideoPath(String filePath) {
            this.videoPath = filePath;
            return this;
        }

        public Builder setCoverPath(String coverPath) {
            this.coverPath = coverPath;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public ShareContent build() {
            return new ShareContent(this);
        }
    }

    /**
     * With isVideo a MediaStore uri is preferred; if none comes back, or context is null, the
     * video path takes the same FileProvider or file-uri route that filePath does. A null context
     * always ends in null.
     */
    public Uri getShareUri(Context context, boolean isVideo) {
        File targetFile = null;
        if (isVideo) { //优先使用视频路径
            // An empty videoPath makes a File with an empty relative path, while a null path would
            // throw NullPointerException here.
            targetFile = new File(videoPath);
            Uri uri = context == null ? null : queryMediaUri(context, targetFile);
            if (uri != null) {
                return uri;
            }
        } else {
            targetFile = new File(filePath);
        }
        if (null == context) {
            return null;
        }
        Context tmpContext = context.getApplicationContext();
        Uri targetUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            targetUri = getFileProviderUri(tmpContext, targetFile);
        } else {
            targetUri = Uri.fromFile(targetFile);
        }
        // A FileProvider failure arrives here as null and is returned before any permission is
        // granted.
        if (targetUri == null) {
            return null;
        }
        // Both write and read permission are granted on the uri to this app's own package name.
        tmpContext.grantUriPermission(tmpContext.getPackageName(), targetUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        tmpContext.grantUriPermission(tmpContext.getPackageName(), targetUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return targetUri;
    }

    /**
     * Looks up the MediaStore video row whose DATA column equals the file's absolute path and
     * builds its content uri. When no row exists, it inserts one for that path, so a call can add
     * a MediaStore entry. The result is null only if the insert also returns null.
     */
    private static Uri queryMediaUri(Context context, File targetFile) {
        String targetPath = targetFile.getAbsolutePath();
        //视频uri
        Uri uri = null;
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=? ",
                new String[]{targetPath}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int typeId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                uri = Uri.withAppendedPath(Uri.parse("content://media/external/video/media"), typeId + "");
            }
            cursor.close();
        }
        if (uri == null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, targetPath);
            uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        return uri;
    }

    /**
     * The authority is the package name plus ".provider", which must match a FileProvider declared
     * by the app. Any exception, such as a file outside the provider's configured paths, is
     * printed and turned into null.
     */
    private Uri getFileProviderUri(Context context, File file) {
        Uri targetUri;
        try {
            String authority = context.getPackageName() + ".provider";
            targetUri = FileProvider.getUriForFile(context, authority, file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return targetUri;
    }

}
