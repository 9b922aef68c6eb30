/*
 * Fills in missing timing and size values on a layer builder, writing straight into the builder's
 * fields. checkDurationAndRange first fills a zero destination length. For layerType 2 this comes
 * from the file type or from the comp's source media info; for any other layer type it depends on
 * groupId. It then fills a missing stream size for layerType 2, and finally gives srcRange a
 * default built from the filled destination length. checkStreamSize has no effect beyond a debug
 * log.
 */
package com.dordeno.engine.layers.model.newlayer;

import com.dordeno.engine.layers.QELogger;
import com.dordeno.engine.layers.core.duration.MediaDurationUtils;
import com.dordeno.engine.layers.entity.VeMSize;
import com.dordeno.engine.layers.entity.VeRange;
import com.dordeno.engine.layers.model.MediaInfo;
import com.dordeno.engine.layers.utils.AeCompUtils;
import com.dordeno.engine.layers.utils.MediaFileUtils;
import com.dordeno.engine.layers.utils.RectFConverter;

import jallarix.engine.aecomp.QAEBaseComp;

public final class PropChecker {

    private static final String TAG = "PropChecker";

    public static void checkDurationAndRange(QAEBaseComp baseComp, Layer.Builder<?, ?> builder) {
        // Only a length of exactly 0 is filled. Any length the caller set, including a negative
        // one, is kept as is.
        if (builder.destRange.getTimeLength() == 0) {
            if (builder.layerType == 2) {
                // Image files get a fixed length of 3000, in the destination range's time units,
                // without reading the source.
                if (MediaFileUtils.isImageFileType(builder.filePath)) {
                    builder.destRange.setTimeLength(3000);
                } else {
                    MediaInfo data = RectFConverter.toMediaInfo(AeCompUtils.getSource(baseComp));
                    // Video duration wins over audio: a source with video 5000 and audio 6000 gets
                    // 5000. Audio is used only when the video duration is 0.
                    if (data.videoDuration != 0) {
                        builder.destRange.setTimeLength(data.videoDuration);
                    } else if (data.audioDuration != 0) {
                        builder.destRange.setTimeLength(data.audioDuration);
                    } else {
                        // When both durations are 0, the length stays 0 and only an error is
                        // logged. The srcRange default below then gets a length of 0 as well.
                        QELogger.e(TAG, "checkDuration() failed: " + builder.filePath);
                    }
                }
            } else {
                // Group ids not listed in any case leave the length at 0 and log nothing.
                switch (builder.groupId) {
                    case 15:
                    case 50:
                    case 1:
                    case 2: {
                        // These group ids store -1 instead of a measured length.
                        builder.destRange.setTimeLength(-1);
                        break;
                    }
                    case 3: {
                        // The duration from MediaDurationUtils is stored without a check, unlike
                        // the effect branch below, which accepts only positive values.
                        builder.destRange.setTimeLength(MediaDurationUtils.getDuration(builder.filePath, builder.streamSize));
                        break;
                    }
                    case -7:
                    case 6:
                    case 8:
                    case 40: {
                        int duration = MediaDurationUtils.getEffectDuration(builder.filePath, builder.streamSize);
                        // A result of 0 or less leaves the length at 0 and logs an error.
                        if (duration > 0) {
                            builder.destRange.setTimeLength(duration);
                        } else {
                            QELogger.e(TAG, "checkDuration() failed: " + builder.filePath);
                        }
                        break;
                    }
                }
            }
        }

        long destDuration = builder.destRange.getTimeLength();
        // This runs even when the caller already set a length, so layerType 2 always reads the
        // source media info once more here.
        if (builder.layerType == 2) {
            MediaInfo data = RectFConverter.toMediaInfo(AeCompUtils.getSource(baseComp));
            // A stream size the caller supplied is kept; only null is replaced with the source
            // frame width and height.
            if (builder.streamSize == null) {
                builder.streamSize(new VeMSize(data.frameWidth, data.frameHeight));
            }
        }
        // This runs after the filling above, so it picks up the filled length. For example, an
        // image layer with no length set gets a srcRange of VeRange(0, 3000).
        if (builder.srcRange == null) {
            builder.srcRange = new VeRange(0, builder.destRange.getTimeLength());
        }
    }

    /**
     * 这里只是打个Log
     */
    public static void checkStreamSize(QAEBaseComp baseComp) {
        QELogger.d(TAG, "checkStreamSize() size: " + AeCompUtils.getStreamSize(baseComp));
    }
}
