/*
 * Builds lists of DBTemplateAudioInfo tracks from audio on the device, either by scanning the
 * media store through ExplorerItemGroup or by querying content URIs one at a time, and hands
 * stored tracks to and from TemplateAudioDao. scanLocalMusic gathers every scanned item that has a
 * path into mediaItems, sorts them, and convertToAudioInfos rebuilds the shared audioInfos cache
 * from that order. A later scan without needScan returns a copy of that cache instead of scanning
 * again. One instance is shared through a holder class, and it takes its DAO when it is built.
 */
package com.dordeno.vivacut.editor.music.local;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.vivacut.editor.music.db.TemplateDBFactory;
import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo;
import com.dordeno.vivacut.editor.music.db.template.TemplateAudioDao;
import com.dordeno.vivacut.explorer.b.ExplorerItemGroup;
import com.dordeno.vivacut.explorer.b.MediaItemComparator;
import com.dordeno.vivacut.explorer.model.BROWSE_TYPE;
import com.dordeno.vivacut.explorer.model.ExtMediaItem;
import com.dordeno.vivacut.explorer.model.MEDIA_TYPE;
import com.dordeno.vivacut.explorer.model.MediaGroupItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Local music management class
 * <p>
 * 1、Get local music
 * 2、Music processing and conversion
 */
public class LocalMusicManager {
    /**
     * A new scanner is built on each scan and released with unInit once its groups have been read.
     */
    private ExplorerItemGroup mediaScanner;
    /**
     * Reused between scans: it is cleared rather than replaced, so its contents always belong to
     * the latest scan.
     */
    private List<ExtMediaItem> mediaItems = new ArrayList<>();
    /**
     * Filled by convertToAudioInfos; callers get a new list holding the same objects, so adding to
     * or removing from a returned list leaves the cache as it is.
     */
    private List<DBTemplateAudioInfo> audioInfos = new ArrayList<>();
    private TemplateAudioDao audioDao;

    /**
     * The DAO is fetched once, when the holder class first creates the instance.
     */
    private LocalMusicManager() {
        audioDao = TemplateDBFactory.getInstance().getTemplateAudioDao();
    }

    public static LocalMusicManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * The JVM initializes this nested class on the first getInstance call, so INSTANCE is created
     * lazily and only once.
     */
    private static final class SingletonHolder {
        private static final LocalMusicManager INSTANCE = new LocalMusicManager();
    }

    /**
     * Scans the media store for local audio files
     *
     * @param context  context used for the scan
     * @param needScan whether to rescan even if cached results exist
     */
    public List<DBTemplateAudioInfo> scanLocalMusic(Context context, boolean needScan) {
        // The cached list is returned only when needScan is false and it holds at least one track;
        // an empty cache always leads to a fresh scan.
        if (!needScan && null != audioInfos && !audioInfos.isEmpty()) {
            return new ArrayList<>(audioInfos);
        }
        List<ExtMediaItem> arrayList;
        if (mediaItems == null) {
            arrayList = new ArrayList<>();
            this.mediaItems = arrayList;
        } else {
            arrayList = this.mediaItems;
            arrayList.clear();
        }
        mediaScanner = new ExplorerItemGroup();
        MediaGroupItem mediaGroupItem;
        // init must come before getGroupCount and getGroup; unInit after the loop closes the scan.
        mediaScanner.init(context, MEDIA_TYPE.MEDIA_TYPE_FROM_MEDIASTORE, BROWSE_TYPE.AUDIO);
        int size = mediaScanner.getGroupCount();
        for (int i = 0; i < size; i++) {
            mediaGroupItem = mediaScanner.getGroup(i);
            if (mediaGroupItem != null) {
                for (ExtMediaItem next : mediaGroupItem.mediaItemList) {
                    // Items without a path are dropped, because the path becomes both audioUrl and
                    // musicFilePath of the track.
                    if (!TextUtils.isEmpty(next.path)) {
                        this.mediaItems.add(next);
                    }
                }
            }
        }
        mediaScanner.unInit();
        MediaItemComparator mediaItemComparator = new MediaItemComparator(1);
        // The order set here is kept by convertToAudioInfos, which numbers tracks by their
        // position in this sorted list.
        Collections.sort(mediaItems, mediaItemComparator);
        return convertToAudioInfos(mediaItems);
    }

    /**
     * Query all local audio tracks in the database
     *
     * @return the stored local audio tracks
     */
    public List<DBTemplateAudioInfo> queryAllAudio() {
        return audioDao.listByLocal(1);
    }

    /**
     * Save local music to the library
     *
     * @param audioInfos audio tracks to save
     */
    public void saveAudioInfos(List<DBTemplateAudioInfo> audioInfos) {
        audioDao.insertOrReplaceInTx(audioInfos);
    }

    /**
     * Search local music by name
     *
     * @param name name to search for
     * @return matching audio tracks
     */
    public List<DBTemplateAudioInfo> searchAudio(String name) {
        return audioDao.searchByName(name);
    }

    /**
     * Convert ExtMediaItem objects to TemplateAudioInfo objects
     *
     * @param mediaItems scanned media items
     * @return converted audio tracks
     */
    private List<DBTemplateAudioInfo> convertToAudioInfos(List<ExtMediaItem> mediaItems) {
        // An empty scan returns a fresh empty list and leaves the previous cache untouched.
        if (mediaItems == null || mediaItems.isEmpty()) {
            return new ArrayList<>();
        }
        if (this.audioInfos == null) {
            this.audioInfos = new ArrayList<>();
        } else {
            audioInfos.clear();
        }
        // Example: the third item in sorted order gets index "2".
        int i = 0;
        DBTemplateAudioInfo DBTemplateAudioInfo;
        ExtMediaItem item;
        for (ExtMediaItem item1 : mediaItems) {
            item = item1;
            DBTemplateAudioInfo = new DBTemplateAudioInfo();
            DBTemplateAudioInfo.index = String.valueOf(i);
            // The same categoryId is set on tracks built from URIs.
            DBTemplateAudioInfo.categoryId = "-1";
            DBTemplateAudioInfo.audioUrl = item.path;
            DBTemplateAudioInfo.musicFilePath = item.path;
            DBTemplateAudioInfo.name = item.displayTitle;
            DBTemplateAudioInfo.isDownloaded = true;
            // Narrowing cast from the item's duration; a value beyond int range would wrap.
            DBTemplateAudioInfo.duration = (int) item.duration;

            this.audioInfos.add(DBTemplateAudioInfo);
            i++;
        }
        return new ArrayList<>(this.audioInfos);
    }

    /**
     * Static and independent of the cache and DAO. Index is the URI's position in the input, so a
     * URI whose query fails leaves a gap: with three URIs where the second fails, the tracks get
     * "0" and "2".
     */
    public static List<DBTemplateAudioInfo> createAudioInfosFromUris(Context context, List<Uri> audioUris) {
        List<DBTemplateAudioInfo> infos = new ArrayList<>();
        for (int i = 0; i < audioUris.size(); i++) {
            DBTemplateAudioInfo info = new DBTemplateAudioInfo();
            Uri audioUri = audioUris.get(i);
            String[] projection = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.ARTIST};
            Cursor cursor = context.getContentResolver().query(
                    audioUri,
                    projection,
                    null,
                    null,
                    null);
            // A null cursor or one with no rows skips this URI; a non-null cursor is closed in
            // both branches.
            if (cursor != null && cursor.moveToFirst()) {
                String audioFilePath = FileUtils.getFilePathFromUri(context, audioUri);
                //Display name
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                info.index = String.valueOf(i);
                info.categoryId = "-1";
                info.audioUrl = audioFilePath;
                info.musicFilePath = audioFilePath;
                info.name = cursor.getString(nameIndex);
                int durationIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                // getColumnIndex returns -1 for a column the provider lacks, so duration and
                // author keep their defaults then.
                if (durationIndex >= 0) {
                    info.duration = (int) cursor.getLong(durationIndex);
                }
                int artistIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                if (artistIndex >= 0) {
                    info.author = cursor.getString(artistIndex);
                }
                info.isDownloaded = true;
                // Only tracks built here set isAddToLocal; scanned tracks leave it unset.
                info.isAddToLocal = 1;
                infos.add(info);
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        }

        return infos;
    }
}
