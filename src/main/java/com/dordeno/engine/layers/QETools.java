package com.dordeno.engine.layers;

import android.graphics.Bitmap;

import com.dordeno.engine.layers.audio.wave.AudioWaveExtractor;
import com.dordeno.engine.layers.entity.VeRange;
import com.dordeno.engine.layers.export.ExportTask;
import com.dordeno.engine.layers.export.IExportController;
import com.dordeno.engine.layers.export.IExportListener;
import com.dordeno.engine.layers.listener.IAudioDataListener;
import com.dordeno.engine.layers.model.export.ExportParams;

import jallarix.engine.base.QSegmentUtils;
import jallarix.utils.QBitmap;

public class QETools {

    private static final String TAG = "QETools";

    /**
     * Reverse video
     *
     * @return {@link IExportController} export controller, or null on failure
     */
    public static IExportController reverseFile(String filePath, ExportParams exportParams, IExportListener exportListener) {
        // Each call builds its own task, so the returned controller belongs to this one reversal
        // only.
        ExportTask exportTask = new ExportTask(exportListener);
        int res = exportTask.startReverse(filePath, exportParams);
        // Only a zero start code hands back the task. Any other code is logged and the caller gets
        // null instead of a controller.
        if (res == 0) {
            return exportTask;
        }
        QELogger.e(TAG, "reverseFile fail, iRes = " + res);
        return null;
    }

    /**
     * Convert video
     *
     * @return {@link IExportController} export controller, or null on failure
     */
    public static IExportController convertVideo(String filePath, ExportParams exportParams, IExportListener exportListener) {
        ExportTask exportTask = new ExportTask(exportListener);
        int res = exportTask.startConvert(filePath, exportParams);
        if (res == 0) {
            return exportTask;
        }
        QELogger.e(TAG, "convertVideo fail, iRes = " + res);
        return null;
    }

    /**
     * Direct extraction of audio
     *
     * @return {@link IExportController} export controller, or null on failure
     */
    public static IExportController directAudio(String filePath, ExportParams exportParams, IExportListener exportListener) {
        ExportTask exportTask = new ExportTask(exportListener);
        int res = exportTask.startDirectAudio(filePath, exportParams);
        if (res == 0) {
            return exportTask;
        }
        QELogger.e(TAG, "directAudio fail, iRes = " + res);
        return null;
    }

    /**
     * Extract audio waveform data
     */
    public static int extractAudioWave(String filePath, VeRange veRange, IAudioDataListener audioDataListener) {
        return AudioWaveExtractor.extractAudioWave(filePath, veRange, audioDataListener);
    }

    /**
     * Create segmentation mask for image
     */
    public static Bitmap createPicSegMask(String srcImgPath) {
        QSegmentUtils qSegmentUtils = new QSegmentUtils();
        // Any Throwable from creation or mask extraction is logged here, and every failure path
        // ends in a null result.
        try {
            int ret = qSegmentUtils.Create(DeviceAlignFlags.getQEEngine(), DeviceAlignFlags.getContext(), "");
            if (ret == 0) {
                QBitmap qBitmap = qSegmentUtils.GetMaskByBMPByImgPath(srcImgPath, 0);
                if (qBitmap != null) {
                    return qBitmap.getBitmap();
                }
            }
        } catch (Throwable e) {
            QELogger.e(TAG, "createPicSegMask fail, e = " + e);
        } finally {
            // Destroy runs whether Create succeeded, failed or threw, so the segmenter is released
            // on every path.
            try {
                qSegmentUtils.Destroy();
            } catch (Throwable ignore) {

            }
        }
        // Reached on a nonzero Create code, on a null mask, or after anything was thrown.
        return null;
    }
}
