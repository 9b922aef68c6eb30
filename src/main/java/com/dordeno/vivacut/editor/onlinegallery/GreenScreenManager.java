/*
 * Declares a download manager contract keyed by file name: start, cancel and release downloads,
 * save and query per-file progress, resolve local paths, and receive mission updates.
 */
package com.dordeno.vivacut.editor.onlinegallery;

import com.dordeno.vivacut.router.model.MediaMissionModel;

public interface GreenScreenManager {
    void startDownload();

    void cancelDownload();

    void onMissionUpdated(MediaMissionModel missionModel);

    void setCurrentFile(String fileName);

    int getProgress(String fileName);

    boolean isDownloading(String fileName);

    String getLocalPath(String fileName);

    void release();

    void saveProgress(String fileName, int progress);

    boolean isReady(String fileName, int progress);
}
