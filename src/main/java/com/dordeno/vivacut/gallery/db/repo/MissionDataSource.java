/*
 * Converts between MediaMissionModel and stored MediaBeen rows through the session's MediaBeenDao.
 * insert copies the fields into a new bean and writes it with insertOrReplace. insertAll wraps
 * per-item inserts in one transaction through BatchInsertTask, which calls back into
 * insertAllInTx. Both finders first require the path to resolve to an existing file. They then
 * query rows whose raw path equals the given string and build a model from the first matching row.
 */
package com.dordeno.vivacut.gallery.db.repo;

import android.text.TextUtils;

import com.dordeno.vivacut.explorer.utils.MediaFileUtils;
import com.dordeno.vivacut.gallery.db.bean.GallerySession;
import com.dordeno.vivacut.gallery.db.bean.MediaBeen;
import com.dordeno.vivacut.gallery.db.bean.MediaBeenDao;
import com.dordeno.vivacut.router.model.GRange;
import com.dordeno.vivacut.router.model.MediaMissionModel;

import org.greenrobot.greendao.query.Query;

import java.util.List;

public class MissionDataSource {

    private GallerySession session;
    private MediaBeenDao mediaBeenDao;

    public MissionDataSource(GallerySession session) {
        this.session = session;
        this.mediaBeenDao = session.getMediaBeenDao();
    }

    public void insert(MediaMissionModel mediaMissionInfo) {
        if (mediaMissionInfo == null) {
            return;
        }

        MediaBeen been = new MediaBeen();
        been.isVideo = mediaMissionInfo.isVideo();
        been.duration = mediaMissionInfo.getDuration();
        been.rotation = mediaMissionInfo.getRotation();
        been.filePath = mediaMissionInfo.getFilePath();
        been.rawFilepath = mediaMissionInfo.getRawFilepath();
        been.rangeInFile = mediaMissionInfo.getRangeInFile();

        // No id is copied from the model, so any replacement is keyed on the bean's _id and never
        // on the path. Saving the same path twice can leave two rows, and the finders take the
        // first one the query returns.
        mediaBeenDao.insertOrReplace(been);
    }

    public void insertAll(List<MediaMissionModel> models) {
        // A null or empty list returns before any transaction is opened.
        if (models == null || models.isEmpty()) return;

        // runInTx commits only when the task finishes. If any insert throws, the whole batch is
        // rolled back.
        session.runInTx(new BatchInsertTask(this, models));
    }

    /**
     * The list is raw, so each element is cast here. A non-model element throws and aborts the
     * transaction, while null elements are skipped by insert.
     */
    final void insertAllInTx(List missions) {
        for (Object it : missions) {
            insert((MediaMissionModel) it);
        }
    }

    public MediaMissionModel findByPathAndRange(String filePath, GRange range) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        // Existence is checked on the resolved path, but the query below matches the caller's
        // original string.
        String resolvedPath = MediaFileUtils.resolvePath(filePath);
        if (!MediaFileUtils.isExistingFile(resolvedPath)) {
            return null;
        }
        // The caller's filePath is matched against the rawFilepath column, not the filePath
        // column.
        Query<MediaBeen> query = mediaBeenDao.queryBuilder()
                .where(MediaBeenDao.Properties.RawFilepath.eq(filePath))
                .build();
        List<MediaBeen> list = query.list();
        if (list == null || list.isEmpty()) {
            return null;
        }

        MediaMissionModel result = null;
        for (MediaBeen media : list) {
            // A row matches only if its stored range equals the requested one. For example, with
            // rows for "/a.mp4" holding ranges r1 and r2, the call ("/a.mp4", r2) builds the
            // result from the second row.
            if (TextUtils.equals(filePath, media.getRawFilepath())
                    && range.equals(media.rangeInFile)) {
                // The result takes the caller's path and range, and sets isVideo to true whatever
                // the stored row says.
                result = new MediaMissionModel.Builder()
                        .filePath(filePath)
                        .rawFilepath(media.getRawFilepath())
                        .duration(media.getDuration())
                        .rotation(media.getRotation())
                        .isVideo(true)
                        .rangeInFile(range)
                        .build();
                // Stopping here keeps the first match in query order.
                break;
            }
        }
        return result;
    }

    /**
     * Returns null for an empty path, a path that does not resolve to an existing file, or when no
     * stored row has this raw path. The stored range is
     * not copied into the result.
     */
    public MediaMissionModel findByRawPath(String rawFilePath) {
        if (TextUtils.isEmpty(rawFilePath)) {
            return null;
        }

        String resolvedPath = MediaFileUtils.resolvePath(rawFilePath);
        boolean existing = MediaFileUtils.isExistingFile(resolvedPath);
        if (!existing) {
            return null;
        }

        Query<MediaBeen> query = mediaBeenDao.queryBuilder()
                .where(MediaBeenDao.Properties.RawFilepath.eq(rawFilePath))
                .build();
        List<MediaBeen> list = query.list();
        if (list == null || list.isEmpty()) {
            return null;
        }

        MediaMissionModel result = null;
        for (MediaBeen media : list) {
            // The string check repeats the query condition using a null-tolerant equals, and the
            // first match wins.
            if (TextUtils.equals(rawFilePath, media.getRawFilepath())) {
                // Unlike findByPathAndRange, isVideo comes from the stored row and filePath from
                // the row's own column.
                result = new MediaMissionModel.Builder()
                        .filePath(media.filePath)
                        .rawFilepath(media.getRawFilepath())
                        .rotation(media.getRotation())
                        .isVideo(media.getIsVideo())
                        .duration(media.getDuration())
                        .build();
                break;
            }
        }
        return result;
    }

}
