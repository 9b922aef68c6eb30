/*
 * Opens a media file through the engine and fills a ClipInfoHolder with the clip, its duration,
 * frame size, transcode verdict, import format, GOP time and optional watermark metadata. It also
 * fits a size to an import format or to an upper limit, and wraps a duplicate of a clip in a new
 * storyboard.
 */
package com.dordeno.jallarix.sdk.utils.clip;

import android.text.TextUtils;

import com.dordeno.jallarix.sdk.config.SdkConfig;
import com.dordeno.jallarix.sdk.utils.MediaDurationUtils;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.utils.clipcache.StoryboardCacheUtils;
import com.dordeno.jallarix.watermark.WaterMarkParser;

import jallarix.engine.QEngine;
import jallarix.engine.base.QUtils;
import jallarix.engine.base.QVideoImportParam;
import jallarix.engine.base.QVideoInfo;
import jallarix.engine.clip.QClip;
import jallarix.engine.storyboard.QStoryboard;

public class ClipLoader {

    /**
     * Same as the five-argument form with clip caching turned off.
     */
    public static ClipInfoHolder openClip(QEngine qEngine, String filePath, boolean removeMeta, boolean bImage) {
        return openClip(qEngine, filePath, removeMeta, bImage, false);
    }

    /**
     * Never returns null. On an empty path, a null engine, a nonzero file check or a failed clip
     * creation it returns early, and in each of those cases mClip is null, so callers should check
     * it.
     */
    public static ClipInfoHolder openClip(QEngine qEngine, String filePath, boolean removeMeta, boolean bImage, boolean clipCache) {
        ClipInfoHolder ret = new ClipInfoHolder();
        if (!TextUtils.isEmpty(filePath) && qEngine != null) {
            if (MediaDurationUtils.checkFile(filePath, qEngine) != 0) {
                return ret;
            }
            ret.mClip = ClipRangeUtils.createClip(filePath, qEngine);
            if (ret.mClip == null) {
                return ret;

            }

            // The clip is configured and prepared before any property is read from it.
            ClipRangeUtils.setClipCache(ret.mClip, clipCache);
            ClipRangeUtils.prepareClip(qEngine, ret.mClip);
            ret.clipCache = StoryboardCacheUtils.createCacheItem(ret.mClip, 0);

            ret.realDuration = ret.mClip.getRealVideoDuration();
            // 12291: clip video info property
            QVideoInfo qvInfo = (QVideoInfo) ret.mClip.getProperty(QClip.PROP_CLIP_SOURCE_INFO);
            if (null != qvInfo) {
                // Fields 3 and 4 of the source info are taken as width and height; if the info is
                // null, videoSize stays null.
                int videoWidth = qvInfo.get(3);
                int videoHeight = qvInfo.get(4);
                ret.videoSize = new VeMSize(videoWidth, videoHeight);
            }
            int[] retArgs = new int[1];
            QVideoImportParam videoImportParam = MediaDurationUtils.createImportParam(filePath, removeMeta, false, bImage);
            ret.needsTranscode = QUtils.IsNeedTranscode(qEngine, videoImportParam, retArgs);
            int[] _retArgs = new int[1];
            // This call writes into the same retArgs array as the call above and puts its reason
            // in _retArgs; importFormat below is built from whatever retArgs[0] holds after both
            // calls.
            QUtils.IsNeedTranscodeWithReason(qEngine, videoImportParam, retArgs, _retArgs);
            ret.transcodeReason = _retArgs[0];
            ret.gopTime = QUtils.GetGopTime(qEngine, filePath);
            ret.importFormat = QUtils.TransformVImportFormat(retArgs[0]);
            // Watermark metadata is parsed only when the SDK-wide flag is on; otherwise cachedMeta
            // stays null.
            if( SdkConfig.waterMarkEnabled ) {
                ret.cachedMeta = WaterMarkParser.parse(filePath);
            }
        }
        return ret;
    }


    /**
     * Get the target size for the given import format and size.
     */
    public static VeMSize getTargetSize(QUtils.QVideoImportFormat format, VeMSize gdySize) {
        final VeMSize gUpLimitStd = MediaDurationUtils.getUpLimitSize(false);

        VeMSize stdSize;
        // With no import format, the upper-limit size is the reference box; fitSize's result is
        // then copied into a new VeMSize before it is returned.
        if (format != null) {
            stdSize = new VeMSize(format.mWidth, format.mHeight);
        } else {
            stdSize = gUpLimitStd;
        }

        VeMSize reSize = MediaDurationUtils.fitSize(stdSize, gdySize, false);
        return new VeMSize(reSize.width, reSize.height);
    }

    public static QStoryboard createStoryboard(QClip qClip) {
        QStoryboard qStoryboard = null;
        if (qClip == null) {
            return null;
        } else {
            // The storyboard receives a duplicate, not the passed clip itself; it is initialised
            // with the engine from EditorManager, and the copy goes in at index 0.
            QClip tClip = new QClip();
            qClip.duplicate(tClip);

            qStoryboard = new QStoryboard();
            qStoryboard.init(EditorManager.getInstance().getEngine(), null);
            qStoryboard.insertClip(tClip, 0);
        }
        return qStoryboard;
    }
}
