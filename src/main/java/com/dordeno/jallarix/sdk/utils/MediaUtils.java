/*
 * Tells the device's media store about a saved file, either by asking the media scanner to scan
 * its path or by inserting a row into the external video collection. The insert builds the row
 * itself from the file's name, size and the current time, plus the video's frame size and duration
 * when given.
 */
package com.dordeno.jallarix.sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import com.dordeno.jallarix.sdk.model.editor.VideoInfo;

import java.io.File;

/**
 * Makes an exported video known to the device's media store.
 */
public final class MediaUtils {

    private MediaUtils() {
    }

    public static void scanFile(Context context, String path) {
        // The null MIME types and null callback let the scanner infer the type, and nothing is
        // told when the scan ends.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** Adds the file's row to the video collection with its size and duration; false when refused. */
    public static boolean insertToMediaStore(Context context, String path, VideoInfo videoInfo) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        // The suffix test is case-sensitive, so only a lower-case .gif path is typed as a GIF.
        values.put(MediaStore.Video.Media.MIME_TYPE, path.endsWith(".gif") ? "image/gif" : "video/mp4");
        values.put(MediaStore.Video.Media.SIZE, file.length());
        // DATE_ADDED is in seconds, hence the millisecond clock divided by 1000.
        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        // Without a VideoInfo the width, height and duration columns are left unset.
        if (videoInfo != null) {
            values.put(MediaStore.Video.Media.WIDTH, videoInfo.frameWidth);
            values.put(MediaStore.Video.Media.HEIGHT, videoInfo.frameHeight);
            values.put(MediaStore.Video.Media.DURATION, videoInfo.duration);
        }
        try {
            // A refused insert gives a null Uri; a runtime exception from the resolver also
            // becomes false.
            return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
