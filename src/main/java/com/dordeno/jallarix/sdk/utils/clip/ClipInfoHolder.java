/*
 * Holds what opening one media file yields: the engine clip, transcode verdict and reason, import
 * format, duration, frame size, GOP time, watermark metadata and cache item.
 */
package com.dordeno.jallarix.sdk.utils.clip;

import com.dordeno.jallarix.sdk.editor.cache.ClipData2;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.watermark.WaterMarkParser;

import jallarix.engine.base.QUtils;
import jallarix.engine.clip.QClip;

public class ClipInfoHolder {
    public QClip mClip;
    /**
     * Volatile, so a value written on one thread is seen by readers on others.
     */
    public volatile boolean needsTranscode = false;
    public int transcodeReason;
    public QUtils.QVideoImportFormat importFormat = null;
    public int realDuration = 0;
    public VeMSize videoSize = null;
    public int gopTime;
    public WaterMarkParser.WaterMarkInfo cachedMeta;

    public ClipData2 clipCache;

    /**
     * Uninits and drops the clip and clears two references; a second call does nothing more
     * because each step checks for null.
     */
    public void release() {
        if (mClip != null) {
            mClip.unInit();
            mClip = null;
        }

        if (importFormat != null) {
            importFormat = null;
        }

        if( cachedMeta != null ) {
            cachedMeta = null;
        }
    }

}
