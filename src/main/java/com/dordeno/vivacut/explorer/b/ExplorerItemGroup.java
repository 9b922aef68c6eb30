/*
 * Reads image, video or audio rows from the media store a page at a time and files each item in a
 * group keyed by its parent folder or by its day. init resets the groups, builds the allItems
 * group and reads the first page; each later setListener with a LoadCallback reads one more page,
 * starting after the rows read so far. loadItems instead regroups an already loaded group by day,
 * without querying. groups keeps the order groups were made while groupsByKey finds one by key;
 * clear resets both and the paging counters, but not allItems.
 */
package com.dordeno.vivacut.explorer.b;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dordeno.vivacut.explorer.model.BROWSE_TYPE;
import com.dordeno.vivacut.explorer.model.ExtMediaItem;
import com.dordeno.vivacut.explorer.model.GROUP_MEDIA_TYPE;
import com.dordeno.vivacut.explorer.model.MEDIA_TYPE;
import com.dordeno.vivacut.explorer.model.MediaGroupItem;
import com.dordeno.vivacut.explorer.utils.MediaFileUtils;
import com.dordeno.vivacut.explorer.utils.MediaQueryUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Media of one kind from the media store, newest first, split into groups: by folder (init, with
 * one group of all items) or by day (loadItems). Rows are read a page at a time; a LoadCallback
 * set with setListener reads the next page and reports onLoad, or onSkip when none is left.
 */
public class ExplorerItemGroup {
    /** Rows read per page. */
    public static final int PAGE_SIZE = 500;

    /**
     * A listener of this bare type is stored, but only a LoadCallback makes setListener read a
     * page.
     */
    public interface ItemListener {
    }

    public interface LoadCallback extends ItemListener {
        void onLoad();

        void onSkip();
    }

    private Context context;
    private BROWSE_TYPE browseType = BROWSE_TYPE.PHOTO_AND_VIDEO;
    private boolean includeHidden;
    private GROUP_MEDIA_TYPE groupMediaType = GROUP_MEDIA_TYPE.GROUP_MEDIA_TYPE_FOLDER;
    private final List<MediaGroupItem> groups = new ArrayList<>();
    /**
     * Filled together with groups in addToGroup, so a key lookup and an index into groups reach
     * the same group objects.
     */
    private final LinkedHashMap<String, MediaGroupItem> groupsByKey = new LinkedHashMap<>();
    /**
     * Every item read by loadNextPage, in read order; loadItems and clear leave it as it is.
     */
    private MediaGroupItem allItems;
    /**
     * Rows read so far, skipped ones included; used as the query offset of the next page.
     */
    private int loadedRows;
    /**
     * Set when a page comes back short, the cursor is null or the query throws; it stops further
     * reads until clear.
     */
    private boolean endReached;
    private ItemListener listener;

    public void init(Context context, MEDIA_TYPE mediaType, BROWSE_TYPE browseType) {
        init(context, mediaType, browseType, false);
    }

    public void init(Context context, MEDIA_TYPE mediaType, BROWSE_TYPE browseType, boolean includeHidden) {
        // The application context is kept so no activity is held; a null context makes
        // loadNextPage read nothing.
        this.context = context == null ? null : context.getApplicationContext();
        this.browseType = browseType;
        this.includeHidden = includeHidden;
        // Folder grouping is forced here, whatever setGroupMediaType set before.
        this.groupMediaType = GROUP_MEDIA_TYPE.GROUP_MEDIA_TYPE_FOLDER;
        clear();
        allItems = new MediaGroupItem();
        allItems.strGroupDisplayName = "";
        // The first page is read right away, inside this call.
        loadNextPage();
    }

    public void unInit() {
        clear();
        allItems = null;
        listener = null;
        context = null;
    }

    public void setGroupMediaType(GROUP_MEDIA_TYPE type) {
        groupMediaType = type;
    }

    /**
     * Splits the items of source into groups by day (yyyy-MM-dd), keeping their order. type 1 takes
     * images only, 2 videos only, others every item.
     */
    public void loadItems(Context context, MediaGroupItem source, int type) {
        // Kept as given, not as the application context.
        this.context = context;
        groupMediaType = GROUP_MEDIA_TYPE.GROUP_MEDIA_TYPE_DATE;
        clear();
        if (source == null) {
            return;
        }
        // Items keep the source's order, so days appear in the order of their first item.
        for (ExtMediaItem item : source.mediaItemList) {
            int fileType = MediaFileUtils.getFileType(item.path);
            if (type == 1 && !MediaFileUtils.isImageType(fileType)) {
                continue;
            }
            if (type == 2 && !MediaFileUtils.isVideoType(fileType)) {
                continue;
            }
            addToGroup(item);
        }
    }

    /**
     * With a LoadCallback, reads the next page: onLoad when rows came, onSkip when none were left.
     */
    public void setListener(Context context, ItemListener listener) {
        this.listener = listener;
        // A context is taken only when none is kept yet.
        if (context != null && this.context == null) {
            this.context = context.getApplicationContext();
        }
        if (listener instanceof LoadCallback) {
            LoadCallback callback = (LoadCallback) listener;
            // Each call reads at most one page. A page whose rows readItem all skipped returns 0
            // and also reports onSkip, even when rows remain.
            if (!endReached && loadNextPage() > 0) {
                callback.onLoad();
            } else {
                callback.onSkip();
            }
        }
    }

    /** The group of every item read so far, newest first. */
    public MediaGroupItem getMediaGroupItem() {
        return allItems;
    }

    public List<MediaGroupItem> getGroupList() {
        // A new list, but the group objects in it are shared.
        return new ArrayList<>(groups);
    }

    public int getGroupCount() {
        return groups.size();
    }

    public MediaGroupItem getGroup(int index) {
        return getGroupItem(index);
    }

    public MediaGroupItem getGroupItem(int index) {
        if (index < 0 || index >= groups.size()) {
            return null;
        }
        return groups.get(index);
    }

    public int getChildCount(int groupIndex) {
        MediaGroupItem group = getGroupItem(groupIndex);
        return group == null ? 0 : group.mediaItemList.size();
    }

    public ExtMediaItem getMediaItem(int groupIndex, int childIndex) {
        MediaGroupItem group = getGroupItem(groupIndex);
        if (group == null || childIndex < 0 || childIndex >= group.mediaItemList.size()) {
            return null;
        }
        return group.mediaItemList.get(childIndex);
    }

    /** The position of a child counted over all groups before it; -1 for a position not held. */
    public int getAbsolutePosition(int groupIndex, int childIndex) {
        if (getMediaItem(groupIndex, childIndex) == null) {
            return -1;
        }
        int position = 0;
        // Groups of 3 and 5 items with (1, 2) give 3 + 2 = 5.
        for (int i = 0; i < groupIndex; i++) {
            position += groups.get(i).mediaItemList.size();
        }
        return position + childIndex;
    }

    public static int getVideoCount(MediaGroupItem group) {
        return countOf(group, true);
    }

    public static int getPictureCount(MediaGroupItem group) {
        return countOf(group, false);
    }

    private static int countOf(MediaGroupItem group, boolean video) {
        int count = 0;
        if (group == null) {
            return 0;
        }
        for (ExtMediaItem item : group.mediaItemList) {
            int type = MediaFileUtils.getFileType(item.path);
            if (video ? MediaFileUtils.isVideoType(type) : MediaFileUtils.isImageType(type)) {
                count++;
            }
        }
        return count;
    }

    private void clear() {
        groups.clear();
        groupsByKey.clear();
        loadedRows = 0;
        endReached = false;
    }

    private void addToGroup(ExtMediaItem item) {
        String key;
        String name;
        if (groupMediaType == GROUP_MEDIA_TYPE.GROUP_MEDIA_TYPE_DATE) {
            // The media store date is in seconds, hence the times 1000; it is formatted in the
            // device's default time zone, so the same item can fall on another day in another
            // zone.
            key = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(item.date * 1000L));
            name = key;
        } else {
            // Items without a parent share the group with key "", whose display name is also
            // empty.
            key = item.strParentPath == null ? "" : item.strParentPath;
            name = new File(key).getName();
        }
        MediaGroupItem group = groupsByKey.get(key);
        if (group == null) {
            group = new MediaGroupItem();
            // A day group has no parent path; every group takes its timestamp from the item that
            // opened it.
            group.strParentPath = groupMediaType == GROUP_MEDIA_TYPE.GROUP_MEDIA_TYPE_DATE ? null : key;
            group.strGroupDisplayName = name;
            group.lGroupTimestamp = item.date;
            groupsByKey.put(key, group);
            groups.add(group);
        }
        group.add(item);
    }

    /**
     * Reads the next page of rows; returns how many items it added.
     */
    private int loadNextPage() {
        if (context == null || endReached) {
            return 0;
        }
        ContentResolver resolver = context.getContentResolver();
        Uri collection;
        String selection = null;
        // Any browse type other than audio, video or photo reads the files table, filtered to
        // images and videos.
        if (browseType == BROWSE_TYPE.AUDIO) {
            collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        } else if (browseType == BROWSE_TYPE.VIDEO) {
            collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (browseType == BROWSE_TYPE.PHOTO) {
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            collection = MediaStore.Files.getContentUri("external");
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " IN ("
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + ","
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")";
        }
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.TITLE,
                MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE, "duration"};
        int added = 0;
        int rows = 0;
        Cursor cursor = null;
        try {
            // The offset skips the rows of earlier pages.
            cursor = MediaQueryUtils.query(resolver, collection, projection, selection, null, false, PAGE_SIZE, loadedRows);
            if (cursor == null) {
                endReached = true;
                return 0;
            }
            while (cursor.moveToNext()) {
                rows++;
                ExtMediaItem item = readItem(cursor);
                if (item == null) {
                    continue;
                }
                allItems.add(item);
                addToGroup(item);
                added++;
            }
        } catch (RuntimeException e) {
            endReached = true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Skipped rows count too, so the next offset lands after them: a page of 500 rows with 3
        // hidden adds 497 items, moves the offset by 500 and leaves paging open.
        loadedRows += rows;
        // A short page means no rows are left; when the last page is exactly full, one more query
        // that returns nothing is needed before the end is seen.
        if (rows < PAGE_SIZE) {
            endReached = true;
        }
        return added;
    }

    private ExtMediaItem readItem(Cursor cursor) {
        String path = string(cursor, MediaStore.MediaColumns.DATA);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // A path through a dot-named folder or to a dot-named file, such as /sdcard/.thumbs/a.jpg,
        // is skipped unless includeHidden is set.
        if (!includeHidden && path.contains("/.")) {
            return null;
        }
        ExtMediaItem item = new ExtMediaItem();
        item.path = path;
        item.lMediaId = number(cursor, MediaStore.MediaColumns._ID);
        item.title = string(cursor, MediaStore.MediaColumns.TITLE);
        item.displayTitle = string(cursor, MediaStore.MediaColumns.DISPLAY_NAME);
        // The display title falls back to the file name first, then the title falls back to the
        // display title.
        if (TextUtils.isEmpty(item.displayTitle)) {
            item.displayTitle = new File(path).getName();
        }
        if (TextUtils.isEmpty(item.title)) {
            item.title = item.displayTitle;
        }
        item.date = number(cursor, MediaStore.MediaColumns.DATE_MODIFIED);
        item.mimeType = string(cursor, MediaStore.MediaColumns.MIME_TYPE);
        item.size = number(cursor, MediaStore.MediaColumns.SIZE);
        item.duration = number(cursor, "duration");
        File parent = new File(path).getParentFile();
        item.strParentPath = parent == null ? "" : parent.getAbsolutePath();
        return item;
    }

    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // null when the column is not in the cursor's projection.
        return index < 0 ? null : cursor.getString(index);
    }

    private static long number(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column or a null value gives 0.
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }
}
