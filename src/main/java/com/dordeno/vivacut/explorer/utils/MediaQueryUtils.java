/*
 * Runs a paged query against a content provider collection, sorted by
 * MediaStore.Images.Media.DATE_MODIFIED in the direction given by isAsc. On API 26 and later,
 * paging and sorting travel as a Bundle of query arguments built by buildQueryArgs. On earlier
 * versions they are appended as SQL text to the sort order string.
 */
package com.dordeno.vivacut.explorer.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

public final class MediaQueryUtils {
    /**
     * The static query method reaches buildQueryArgs through this shared object.
     */
    public static final MediaQueryUtils instance = new MediaQueryUtils();

    private MediaQueryUtils() {
    }

    public static final Cursor query(ContentResolver contentResolver, Uri collection, String[] projection, String whereCondition, String[] selectionArgs, boolean isAsc, int limit, int offset) {
        Cursor resultCursor;
        // API 26 added the Bundle-based ContentResolver.query overload and the QUERY_ARG_* keys
        // used below.
        if (Build.VERSION.SDK_INT >= 26) {
            Bundle queryArgs = instance.buildQueryArgs(whereCondition, selectionArgs, isAsc, limit, offset);
            resultCursor = contentResolver.query(collection, projection, queryArgs, null);
        } else {
            // Before API 26, paging is appended to the sort order clause
            String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + ' ' + (isAsc ? "ASC" : "DESC");
            // For example, isAsc false, limit 50 and offset 100 give "date_modified DESC LIMIT 50
            // OFFSET 100".
            String pagedSortOrder = sortOrder + " LIMIT " + limit + " OFFSET " + offset;
            resultCursor = contentResolver.query(collection, projection, whereCondition, selectionArgs, pagedSortOrder);
        }
        return resultCursor;
    }

    public final Bundle buildQueryArgs(String whereCondition, String[] selectionArgs, boolean isAsc, int limit, int offset) {
        Bundle queryArgs = new Bundle();
        queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, limit);
        queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{MediaStore.Images.Media.DATE_MODIFIED});
        queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, isAsc ? ContentResolver.QUERY_SORT_DIRECTION_ASCENDING : ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, whereCondition);
        // The selection-args key is added only when the array is non-null, while the selection
        // string above is stored even if null.
        if (selectionArgs != null) {
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
        }
        return queryArgs;
    }
}
