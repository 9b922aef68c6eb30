/*
 * Keeps its rows in one static list that add and insert append to, that query filters, sorts and
 * pages into a MatrixCursor, and that openFile turns back into a file. A row's id is its list
 * position plus one: insert returns that id in its uri, and openFile subtracts one to find the row
 * again. Delete, update and getType change nothing.
 */
package com.dordeno.vivacut.gallery;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store as the test fills it: rows of images, videos and audio (path, name,
 * date, duration), answered newest first with the limit and offset the query asks for; an
 * inserted image gets a file of its display name that its uri opens, an inserted row that names
 * its file (DATA) keeps that file.
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Static, so the rows stay across queries and provider instances in the process until
     * something clears the list; each array follows the order of COLUMNS, which query reads by
     * position (0 id, 1 path, 4 date in seconds, 5 mime type).
     */
    public static final List<Object[]> ROWS = new ArrayList<>();
    static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE, "duration", MediaStore.Files.FileColumns.MEDIA_TYPE};

    public static void add(String path, long dateSeconds, long durationMs) {
        // The name is what follows the last slash and the title what comes before its first dot,
        // so "/x/DCIM/clip.final.mp4" gives name "clip.final.mp4", title "clip", mime "video/mp4"
        // and the video media type; a name ending in neither .mp4 nor .mp3 counts as a JPEG image.
        String name = path.substring(path.lastIndexOf('/') + 1);
        boolean video = name.endsWith(".mp4");
        boolean audio = name.endsWith(".mp3");
        ROWS.add(new Object[]{(long) ROWS.size() + 1, path, name, name.indexOf('.') < 0 ? name : name.substring(0, name.indexOf('.')),
                dateSeconds, video ? "video/mp4" : audio ? "audio/mpeg" : "image/jpeg", 1000L, durationMs,
                video ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : audio ? MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
                        : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        String path = uri.getPath();
        int limit = args == null ? Integer.MAX_VALUE : args.getInt(ContentResolver.QUERY_ARG_LIMIT, Integer.MAX_VALUE);
        int offset = args == null ? 0 : args.getInt(ContentResolver.QUERY_ARG_OFFSET, 0);
        List<Object[]> rows = new ArrayList<>();
        for (Object[] row : ROWS) {
            // A uri ending in digits asks for one row: only the row whose id equals that number
            // passes.
            if (uri.getLastPathSegment().matches("\\d+") && !row[0].equals(ContentUris.parseId(uri))) {
                continue;
            }
            boolean video = "video/mp4".equals(row[5]);
            boolean audio = "audio/mpeg".equals(row[5]);
            // A path with /audio/ keeps only audio rows, /images/ only images and /video/ only
            // videos; a path with none of these keeps images and videos but no audio.
            if (path.contains("/audio/") != audio || path.contains("/images/") && video || path.contains("/video/") && !video) {
                continue;
            }
            rows.add(row);
        }
        rows.sort((a, b) -> Long.compare((Long) b[4], (Long) a[4]));
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        // Example: with five matching rows, offset 2 and limit 2 give the third and fourth newest.
        for (int i = offset; i < rows.size() && i < offset + limit; i++) {
            cursor.addRow(rows.get(i));
        }
        return cursor;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return query(uri, projection, (Bundle) null, null);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // a row for a file already written (the share's video) names it by its path
        String data = values.getAsString(MediaStore.MediaColumns.DATA);
        // With no DATA, the new image's file is DCIM/<display name> under the app's external files
        // directory.
        File file = data != null ? new File(data) : new File(getContext().getExternalFilesDir(null), "DCIM/" + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        Long date = values.getAsLong(MediaStore.MediaColumns.DATE_MODIFIED);
        // A missing DATE_MODIFIED becomes the current time in seconds, so the new row sorts first.
        add(file.getAbsolutePath(), date == null ? System.currentTimeMillis() / 1000 : date, 0);
        // add gave the new row the id ROWS.size(), so this uri names the row just added.
        return ContentUris.withAppendedId(uri, ROWS.size());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File((String) ROWS.get((int) ContentUris.parseId(uri) - 1)[1]);
        // A newly inserted image's folder may not exist yet, and opening the file for writing
        // needs it.
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
