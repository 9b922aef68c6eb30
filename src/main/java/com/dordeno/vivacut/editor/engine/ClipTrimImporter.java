/*
 * Imports media files by trimming them through a TrimExportController and then reporting the
 * resulting files to a GalleryCallback. importClips turns each path into a full-length trim model,
 * stores the callback, and starts a new controller whose events go to the shared listener below.
 * When the export finishes or fails, the listener converts each trimmed clip into a
 * MediaMissionModel and hands the list to whichever callback is stored at that moment. The shared
 * instance keeps the callback and controller between the import call and these events, and
 * clearCallback detaches the callback so later events are dropped.
 */
package com.dordeno.vivacut.editor.engine;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.editor.trim.export.NoOpTrimExportListener;
import com.dordeno.vivacut.editor.trim.export.TrimExportController;
import com.dordeno.vivacut.gallery.GalleryCallback;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.jallarix.sdk.editor.cache.TrimedClipItemDataModel;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.utils.MediaDurationUtils;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clip.ClipInfoHolder;
import com.dordeno.jallarix.sdk.utils.clip.ClipLoader;
import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.utils.clipcache.VideoInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class ClipTrimImporter {
    private GalleryCallback galleryCallback;
    private TrimExportController trimLoader;
    private static ClipTrimImporter instance;
    /**
     * Every controller this importer creates uses this listener, so events from any run reach the
     * callback stored at that time.
     */
    private NoOpTrimExportListener trimListener = new NoOpTrimExportListener() {
        @Override
        public void onClipStart(TrimedClipItemDataModel curClip) {
            // The callback is null before the first import and after clearCallback, and the event
            // is then ignored.
            if (galleryCallback != null) {
                galleryCallback.onClearSelection();
            }

        }

        @Override
        public void onExportFinished(List<TrimedClipItemDataModel> finishedClips) {
            // A null or empty result produces no callback at all.
            if (finishedClips != null && !finishedClips.isEmpty()) {
                prepareTrim();
                List<MediaMissionModel> finishedFiles = new ArrayList<>();
                for (TrimedClipItemDataModel data : finishedClips) {
                    finishedFiles.add(toMediaMission(data));
                }
                if (galleryCallback != null) {
                    galleryCallback.onMediaSelected(finishedFiles);
                }

            }
        }

        @Override
        public void onError(List<TrimedClipItemDataModel> clips, String from) {
            // The error path still converts the clips it receives and forwards them with the
            // source tag from. It uses a separate callback method so the receiver can tell the two
            // outcomes apart.
            if (clips != null && !clips.isEmpty()) {
                prepareTrim();
                List<MediaMissionModel> finishedFiles = new ArrayList<>();
                for (TrimedClipItemDataModel data : clips) {
                    finishedFiles.add(toMediaMission(data));
                }
                if (galleryCallback != null) {
                    galleryCallback.onMediaSelectedFrom(finishedFiles, from);
                }
            }
        }


    };


    private ClipTrimImporter() {
    }

    /**
     * The instance is created on first use and then reused, so the fields persist across imports.
     */
    public static ClipTrimImporter getInstance() {
        if (instance == null) {
            instance = new ClipTrimImporter();
        }
        return instance;
    }

    public void importClips(List<String> medias, GalleryCallback callback) {
        ArrayList<TrimedClipItemDataModel> list = new ArrayList<>();
        for (String media : medias) {
            // The duration comes from the editor engine, and the range starting at 0 keeps the
            // whole media; e.g. a duration of 5000 becomes the range (0, 5000).
            int duration = MediaDurationUtils.getDuration(EditorManager.getInstance()
                    .getEngine(), media);
            TrimedClipItemDataModel clipItemDataModel = createClipModel(media, new VeRange(0, duration));
            // Files that cannot be opened are skipped, so the list may be shorter than medias or
            // even empty.
            if (clipItemDataModel != null) {
                list.add(clipItemDataModel);
            }
        }
        galleryCallback = callback;
        // Each call builds a fresh controller and replaces the field, and the listener is attached
        // before the clips are set and start is called.
        trimLoader = new TrimExportController(AppHolder.getApplication());
        trimLoader.setListener(trimListener);
        trimLoader.setClips(list);
        trimLoader.start();
    }

    /**
     * Returns null when the engine cannot open the file or yields no clip. Otherwise it fills a
     * model with the given range, a stream size derived from the import format and video size, the
     * encoding type, and a crop flag taken from needsTranscode.
     */
    private TrimedClipItemDataModel createClipModel(String file, VeRange source) {
        ClipInfoHolder clipInfo = ClipLoader.openClip(EditorManager.getInstance().getEngine(),
                file, false, true);
        if (clipInfo == null || clipInfo.mClip == null) {
            return null;
        }
        TrimedClipItemDataModel data = new TrimedClipItemDataModel();
        data.isImage = false;
        data.veRangeInRawVideo = source;
        data.rawFilePath = file;
        VeMSize veMSize = ClipLoader.getTargetSize(clipInfo.importFormat, clipInfo.videoSize);
        // The size is copied into a new VeMSize, so the model does not hold the object returned by
        // getTargetSize.
        data.mStreamSizeVe = new VeMSize(veMSize.width, veMSize.height);
        data.encType = VideoInfoUtils.getVideoFormatValue(clipInfo.importFormat);
        data.bCropFeatureEnable = clipInfo.needsTranscode;
        return data;

    }

    public void clearCallback() {
        // Events that arrive after this still run but reach no callback.
        galleryCallback = null;
    }

    private void prepareTrim() {

    }

    private MediaMissionModel toMediaMission(TrimedClipItemDataModel trimedClipItemDataModel) {
        // filePath points at the trimmed exportPath while rawFilepath keeps the source; duration
        // is the range length, and every result is marked as video.
        VeRange range = trimedClipItemDataModel.veRangeInRawVideo;
        return new MediaMissionModel.Builder()
                .filePath(trimedClipItemDataModel.exportPath)
                .rawFilepath(trimedClipItemDataModel.rawFilePath)
                .isVideo(true)
                .duration(range.getmTimeLength()).build();
    }


}
