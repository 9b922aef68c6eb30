/*
 * Exports a list of trimmed clips one after another through the editing engine, each into its own
 * output. start() sets up shared state and calls exportCurrent(), which builds a one-clip
 * storyboard for the current item, applies rotation, canvas size and trim range, and starts an
 * ExportEngine. Any item that fails one of these steps is skipped by advancing currentIndex and
 * recursing. The export callback then records the result, advances currentIndex, replaces the
 * ExportEngine and starts the next item, so clips, currentIndex, exporter and mEngine are shared
 * by start, exportCurrent and the callback. Outcomes and progress are reported to the
 * TrimExportListener.
 */
package com.dordeno.vivacut.editor.trim.export;

import android.content.Context;

import com.dordeno.mobile.component.utils.Md5Utils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.jallarix.sdk.editor.cache.TrimedClipItemDataModel;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.model.editor.VideoExportParamsModel;
import com.dordeno.jallarix.sdk.utils.MediaDurationUtils;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.utils.export.EmptyExportListener;
import com.dordeno.jallarix.sdk.utils.clipcache.export.ExportEngine;
import com.dordeno.jallarix.sdk.utils.export.StreamCacheEntry;

import java.util.List;

import jallarix.engine.QEngine;
import jallarix.engine.base.QRange;
import jallarix.engine.clip.QClip;
import jallarix.engine.storyboard.QStoryboard;

public class TrimExportController {

    /**
     * When true, an engine error reports onError and no further clip is started. When false, the
     * failing clip is reported and the next clip is tried.
     */
    public boolean stopOnError = true;
    /**
     * When true, per-clip percentages are mapped by mapProgress onto one overall percentage,
     * weighted by each clip's trimmed length.
     */
    public boolean scaleProgress = true;
    private List<TrimedClipItemDataModel> clips;

    private Context mContext;

    private QStoryboard mStoryboard;

    /**
     * Replaced with a new instance after each finished clip. It is volatile, so cancel() called on
     * another thread reads the latest instance.
     */
    private volatile ExportEngine exporter;

    private TrimExportListener listener;

    private QEngine mEngine;

    /**
     * Index of the clip being exported. It is -1 until start(), and equals clips.size() once every
     * item has been tried.
     */
    private int currentIndex = -1;

    /**
     * Sum of trimmed lengths, used as the denominator in mapProgress.
     */
    private int totalDuration = 0;

    public TrimExportController(Context context) {
        mContext = context;
    }

    public void setClips(List<TrimedClipItemDataModel> clips) {
        this.clips = clips;
    }

    /**
     * Returns false without touching state when the context is missing or the clip list is null or
     * empty. Otherwise it returns whether any clip's export could be started, and shows an
     * import-failure toast when none could.
     */
    public boolean start() {
        if (mContext != null && clips != null && clips.size() > 0) {
            mEngine = EditorManager.getInstance().getEngine();
            StreamCacheEntry cacheEntry = new StreamCacheEntry(0L);
            // Computed before the first export starts, because progress callbacks from that export
            // already need it.
            totalDuration = calcTotalDuration();
            exporter = new ExportEngine(mEngine, cacheEntry);
            currentIndex = 0;
            boolean result = exportCurrent();
            if (!result) {
                ToastUtils.showResToast(mContext, R.string.ve_msg_external_file_import_fail, 0);
            }
            return result;
        }
        return false;
    }

    /**
     * Starts the first exportable item at or after currentIndex and returns true. Past the end of
     * the list it returns false. Each skipped item adds one level of recursion.
     */
    private boolean exportCurrent() {
        if (currentIndex >= 0 && currentIndex < clips.size()) {
            TrimedClipItemDataModel item = clips.get(currentIndex);
            if (item == null) {
                currentIndex++;
                return exportCurrent();
            }
            VeMSize streamSize = item.mStreamSizeVe;
            if (streamSize == null || streamSize.width <= 0 || streamSize.height <= 0) {
                currentIndex++;
                return exportCurrent();
            }
            mStoryboard = MediaDurationUtils.createStoryboard(mEngine, item.rawFilePath);
            if (mStoryboard == null) {
                currentIndex++;
                return exportCurrent();
            }
            if (mStoryboard.getClipCount() == 0) {
                currentIndex++;
                return exportCurrent();
            }
            QClip clip = mStoryboard.getClip(0);
            if (clip == null) {
                currentIndex++;
                return exportCurrent();
            }
            if (item.rotate > 0) {
                // clip rotation property
                clip.setProperty(12315, item.rotate);
                // streamSize is the item's own mStreamSizeVe object, so this swap changes the
                // item. For example, rotate 90 or 450 turns 1920x1080 into 1080x1920, while 180
                // leaves it unchanged.
                if (item.rotate % 360 == 90 || item.rotate % 360 == 270) {
                    int tmp = streamSize.width;
                    streamSize.width = streamSize.height;
                    streamSize.height = tmp;
                }
            }
            EffectUtils.applyCanvasSize(mStoryboard, new VeMSize(streamSize.width, streamSize.height));
            VeRange srcRange = item.veRangeInRawVideo;
            // Only a negative start is clamped to 0. The length is passed through unchanged.
            int start = srcRange.getmPosition();
            if (start < 0) {
                start = 0;
            }
            int duration = srcRange.getmTimeLength();
            QRange qSrcRange = new QRange();
            // QRange slot 0 holds the start and slot 1 the length.
            qSrcRange.set(0, start);
            qSrcRange.set(1, duration);
            // clip trim range property
            int ret = clip.setProperty(12292, qSrcRange);
            if (ret != 0) {
                currentIndex++;
                return exportCurrent();
            }
            exporter.setListener(exportCallback);

            VideoExportParamsModel exportParams = new VideoExportParamsModel();
            exportParams.mPrjPath = item.rawFilePath;
            exportParams.encodeType = MediaDurationUtils.getEncodeType();
            exportParams.decodeType = MediaDurationUtils.getDecodeType();

            // A name built from the current time, hashed and passed as the first startExport
            // argument.
            String name = "vivacut_import_" + System.currentTimeMillis();
            String md5 = Md5Utils.md5(name);

            exportParams.width = streamSize.width;
            exportParams.height = streamSize.height;
            // The boolean result is turned into 0 or 1 so the same non-zero check skips the item.
            ret = exporter.startExport(md5, mStoryboard, exportParams) ? 0 : 1;

            if (ret != 0) {
                currentIndex++;
                return exportCurrent();
            }
            // onClipStart fires only after startExport has accepted the item.
            if (listener != null) {
                listener.onClipStart(item);
            }
            return true;
        }
        return false;
    }

    /**
     * Engine callbacks that drive the sequence. Each one reads the shared currentIndex to find the
     * clip it concerns.
     */
    private EmptyExportListener exportCallback = new EmptyExportListener() {

        @Override
        public void onFileReady(String filePath) {
            if (currentIndex >= 0 && currentIndex < clips.size()) {
                TrimedClipItemDataModel item = clips.get(currentIndex);
                if (item != null) {
                    item.exportPath = filePath;
                    item.isExported = true;
                }

                if (listener != null) {
                    listener.onClipDone(item);
                }
            }
            currentIndex++;
            if (exporter != null) {
                // The finished exporter is cancelled and a fresh ExportEngine created before
                // exportCurrent uses it for the next item.
                exporter.cancel();
            }
            StreamCacheEntry cacheEntry = new StreamCacheEntry(0L);
            exporter = new ExportEngine(mEngine, cacheEntry);
            boolean result = exportCurrent();
            if (!result && listener != null) {
                listener.onExportFinished(clips);
            }

        }

        @Override
        public void onProgress(float percent) {
            // The engine's float percentage is truncated to a whole number before any mapping.
            int progress = (int) percent;
            if (scaleProgress) {
                progress = mapProgress(progress);
            }
            if (listener != null) {
                listener.onProgress(progress);
            }
        }

        @Override
        public void onErrorInfo(int code, String msg) {
            // error code 11: not enough disk space
            if (code == 11 && mContext != null) {
                ToastUtils.showResToast(mContext, R.string.ve_msg_low_diskspace_warning, 0);
            }
            if (currentIndex >= 0 && currentIndex < clips.size()) {
                TrimedClipItemDataModel item = clips.get(currentIndex);
                if (listener != null) {
                    listener.onClipFailed(item);
                }
            }
            if (stopOnError) {
                if (listener != null) {
                    // Message format is "nErrCode:<code>;errMsg<msg>".
                    listener.onError(clips, "nErrCode:" + code + ";errMsg" + msg);
                }
            } else {
                currentIndex++;
                boolean result = exportCurrent();
                if (!result && listener != null) {
                    listener.onExportFinished(clips);
                }
            }
        }

        @Override
        public void onFinished() {
            if (listener != null) {
                listener.onAllSucceeded(clips);
            }
        }

        @Override
        public void onAborted() {
            if (listener != null) {
                listener.onCancel();
            }
        }
    };

    /**
     * Returns 0 without clips and passes the raw progress through when totalDuration is 0. Each
     * clip before currentIndex adds its share of the total, truncated to a whole percent. The
     * current clip adds its truncated share scaled by progress. Example: lengths 400 and 600
     * (total 1000), currentIndex 1, progress 50 gives base 40, plus 60 * 50 / 100 = 30, for 70.
     */
    private int mapProgress(int progress) {
        if (clips == null) {
            return 0;
        }
        if (totalDuration <= 0) {
            return progress;
        }
        int progressBase = 0;
        for (int i = 0; i < clips.size(); i++) {
            if (currentIndex > i) {
                TrimedClipItemDataModel item = clips.get(i);
                if (item != null && item.veRangeInRawVideo != null) {
                    int dura = item.veRangeInRawVideo.getmTimeLength();
                    progressBase += (int) (dura * 100f / totalDuration);
                }
            }
        }
        TrimedClipItemDataModel currentItem = clips.get(currentIndex);
        // The int cast truncates only the share, before it is multiplied by progress. The float
        // result is then truncated back to int by the compound assignment.
        progressBase += (int) (currentItem.veRangeInRawVideo.getmTimeLength() * 100f / totalDuration) * progress / 100f;
        return progressBase;
    }

    public void setListener(TrimExportListener listener) {
        this.listener = listener;
    }

    /**
     * Null items, or items without a range, add nothing to the total.
     */
    private int calcTotalDuration() {
        int total = 0;
        for (int i = 0; i < clips.size(); i++) {
            TrimedClipItemDataModel item = clips.get(i);
            if (item != null && item.veRangeInRawVideo != null) {
                total += item.veRangeInRawVideo.getmTimeLength();
            }
        }
        return total;
    }

    /**
     * Cancels only the current exporter. currentIndex and the clip list are left as they are.
     */
    public void cancel() {
        if (exporter != null) {
            exporter.cancel();
        }
    }
}
