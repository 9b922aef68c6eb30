/*
 * Prepares and runs trim exports for its owner. prepare checks the path, the engine and the file
 * format, then opens the clip into a ClipInfoHolder that the owner reads. transcode turns each
 * path into a TrimedClipItemDataModel sharing one range and the stream's target size and encoding,
 * then starts a new TrimExportController. The export callbacks arrive through taskListener, which
 * forwards them to the TranscodeView after checking that the view is still present and, where a
 * list is given, that it is not empty. prepare must succeed before transcode, because createModel
 * reads streamInfo.
 */
package com.dordeno.vivacut.editor.trim.transcode;

import android.content.Context;
import android.text.TextUtils;

import com.dordeno.mobile.component.utils.presenter.ViewRef;
import com.dordeno.vivacut.editor.trim.export.NoOpTrimExportListener;
import com.dordeno.vivacut.editor.trim.export.TrimExportController;
import com.dordeno.jallarix.sdk.editor.cache.TrimedClipItemDataModel;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.utils.FormatUtils;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clip.ClipInfoHolder;
import com.dordeno.jallarix.sdk.utils.clip.ClipLoader;
import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.utils.clipcache.VideoInfoUtils;

import java.util.ArrayList;
import java.util.List;

import jallarix.engine.QEngine;

public class TranscodeController extends ViewRef<TranscodeView> {

    private Context context;
    private ClipInfoHolder streamInfo;
    /**
     * Holds the most recently started export; each transcode call replaces it, and cancelTranscode
     * acts only on this one.
     */
    private TrimExportController transcodeTask;

    public TranscodeController(Context context, TranscodeView view) {
        super(view);
        this.context = context;
    }

    /**
     * Returns true only when a clip was opened. When useOriginalFile is false, the file must be a
     * supported format or have format code 302.
     */
    public boolean prepare(String path, boolean isImage, boolean useOriginalFile) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        QEngine engine = EditorManager.getInstance().getEngine();
        if (engine == null) {
            return false;
        }
        int format = FormatUtils.getFileFormat(path);
        boolean isSupported = FormatUtils.isSupportedFormat(format);
        if (!useOriginalFile && !isSupported && format != 302) {
            return false;
        }
        streamInfo = ClipLoader.openClip(engine, path, isImage, true);
        if (streamInfo.mClip != null) {
            return true;
        }
        return false;
    }

    public ClipInfoHolder getStreamInfo() {
        return streamInfo;
    }

    public void transcode(List<String> list, VeRange range) {
        ArrayList<TrimedClipItemDataModel> workList = new ArrayList<>();
        // Every model gets the same range object, so later changes to that range show up in all of
        // them.
        for (String path : list) {
            TrimedClipItemDataModel model = createModel(path, range);
            workList.add(model);
        }
        transcodeTask = new TrimExportController(context);
        transcodeTask.setClips(workList);
        transcodeTask.setListener(taskListener);
        transcodeTask.start();
    }

    public void cancelTranscode() {
        if (transcodeTask != null) {
            transcodeTask.cancel();
        }
    }

    private TrimedClipItemDataModel createModel(String rawPath, VeRange range) {
        TrimedClipItemDataModel model = new TrimedClipItemDataModel();
        model.isImage = false;
        model.veRangeInRawVideo = range;
        model.rawFilePath = rawPath;
        // The output size is derived from the import format and the source size, then copied into
        // a new VeMSize for the model.
        VeMSize size = ClipLoader.getTargetSize(streamInfo.importFormat, streamInfo.videoSize);
        model.mStreamSizeVe = new VeMSize(size.width, size.height);
        model.encType = VideoInfoUtils.getVideoFormatValue(streamInfo.importFormat);
        // The crop feature flag simply mirrors whether the opened stream needs transcoding.
        model.bCropFeatureEnable = streamInfo.needsTranscode;
        return model;
    }

    public void release() {
    }

    private NoOpTrimExportListener taskListener = new NoOpTrimExportListener() {
        @Override
        public void onClipStart(TrimedClipItemDataModel model) {
            // Each callback checks the view first, so results that arrive after the view reference
            // is gone are dropped.
            TranscodeView view = getView();
            if (view == null) {
                return;
            }
            view.onTranscodeStart();
        }

        @Override
        public void onExportFinished(List<TrimedClipItemDataModel> models) {
            TranscodeView view = getView();
            if (view == null) {
                return;
            }
            if (models == null || models.isEmpty()) {
                return;
            }
            release();
            view.onTranscodeFinish(models);
        }

        @Override
        public void onError(List<TrimedClipItemDataModel> models, String file) {
            TranscodeView view = getView();
            if (view == null) {
                return;
            }
            if (models == null || models.isEmpty()) {
                return;
            }
            release();
            view.onTranscodeFail(models, file);
        }

        @Override
        public void onAllSucceeded(List<TrimedClipItemDataModel> models) {
            TranscodeView view = getView();
            if (view == null) {
                return;
            }
            if (models == null || models.isEmpty()) {
                return;
            }
            release();
            view.onTranscodeCancel(models);
        }

        @Override
        public void onProgress(int progress) {
            TranscodeView view = getView();
            if (view == null) {
                return;
            }
            view.onProgress(progress);
        }

        @Override
        public void onCancel() {
            TranscodeView view = getView();
            if (view == null) {
                return;
            }
            view.dismissProgress();
        }
    };
}
