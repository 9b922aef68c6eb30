/*
 * Shared editor helpers. One group works on engine storyboards and clip models: emptiness checks,
 * cropping a clip to its slot, building or refreshing a ClipModel from a picked media item, and
 * swapping a clip's source file. The others are a click debouncer driven by one static timestamp,
 * rounding and formatting of floats, date reformatting, snapshot file naming and margin setup for
 * layout params.
 */
package com.dordeno.vivacut.editor.util;

import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.router.model.GRange;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.vivacut.gallery.util.BitmapUtils;
import com.dordeno.vivacut.router.app.crash.CrashLogger;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.cache.VideoSpec;
import com.dordeno.jallarix.sdk.model.editor.VideoInfo;
import com.dordeno.vivacut.explorer.utils.MediaFileUtils;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.VideoInfoUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jallarix.engine.QEngine;
import jallarix.engine.storyboard.QStoryboard;
import jallarix.utils.QRect;

public class EditorUtils {
    //最后点击时间
    private static long lastActionTime;

    /**
     * A storyboard counts as empty only when it is null or has no clips, no effects and no
     * properties.
     */
    public static boolean isStoryboardEmpty(QStoryboard storyBoard) {
        if (storyBoard == null) {
            return true;
        }
        if (EffectUtils.getClipCount(storyBoard) > 0) {
            return false;
        }
        if (EffectUtils.hasEffects(storyBoard)) {
            return false;
        }
        return !EffectPropertyUtils.hasProperties(storyBoard);
    }

    /**
     * 防抖,防止重复点击
     *
     * @return 不满足间隔时间时返回true
     */
    public static boolean isThrottled() {

        return checkDebounce(500);
    }

    /**
     * 防抖,防止重复点击
     *
     * @param mDelay 最小间隔时间
     * @return 不满足间隔时间时返回true
     */
    public static boolean checkDebounce(int mDelay) {
        long current = System.currentTimeMillis();
        // Taking the absolute value measures the gap the same way if the clock moves backwards.
        // For example, with the last action at 1000 and a delay of 500, a call at 1300 gives a gap
        // of 300 and is throttled, while a call at 1600 gives 600, passes and becomes the new last
        // action.
        long timeD = Math.abs(current - lastActionTime);
        //确保间隔时间有效

        if (timeD < mDelay) {
            return true;
        }
        // The timestamp advances only on accepted actions, so a stream of rejected clicks does not
        // keep pushing the window forward.
        lastActionTime = current;
        return false;
    }

    public static String createSnapshotPath() {
        Date date = new Date();
        // The name holds date, time and milliseconds in the US locale, so two snapshots only clash
        // if taken in the same millisecond.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US);
        String path = BitmapUtils.getCachePath();
        return path + dateFormat.format(date) + ".png";
    }

    /**
     * Computes a crop rectangle that fits the file's frame to the clip's size in the storyboard
     * and stores it on the model with length 0. Null inputs, an unknown clip size or a zero frame
     * size leave the clip unchanged.
     */
    public static void applyCropToClip(QStoryboard engineStoryboard, ClipModel clip, QEngine m_qEngine, String filePath) {
        if (null == clip || engineStoryboard == null || TextUtils.isEmpty(filePath) || m_qEngine == null) {
            return;
        }
        VeMSize dstSize = ClipRangeUtils.getClipSize(engineStoryboard, clip.getClipKey());
        if (dstSize == null) return;
        VideoInfo videoInfo = VideoInfoUtils.getVideoInfo(m_qEngine, filePath);
        if (videoInfo.frameHeight == 0 || videoInfo.frameWidth == 0) {
            return;
        }
        QRect rect = ClipRangeUtils.getCropRect(videoInfo.frameWidth, videoInfo.frameHeight, dstSize.width, dstSize.height);
        VideoSpec spec = new VideoSpec(rect.left, rect.top, rect.right, rect.bottom, 0);
        clip.setCrop(spec);
    }

    /**
     * mission must not be null. A null clip yields a new model, and otherwise the given one is
     * changed in place and returned.
     */
    public static ClipModel fillClipFromMission(MediaMissionModel mission, ClipModel clip) {
        if (clip == null) {
            clip = new ClipModel();
        }
        clip.setClipFilePath(mission.getFilePath());
        clip.setIsVideo(mission.isVideo());
        clip.setRotateAngle(mission.getRotation());

        GRange fileRange = mission.getRangeInFile();
        // Without a range in the file, the source covers the whole media from 0 to the mission's
        // duration, cast to int milliseconds.
        if (fileRange != null) {
            clip.setSrcStart(fileRange.getPosition());
            clip.setSrcLength(fileRange.getLength());
        } else {
            clip.setSrcStart(0);
            clip.setSrcLength((int) mission.getDuration());
        }
        clip.setClipTrimStart(0);
        clip.setClipTrimLength((int) mission.getDuration());

        com.dordeno.vivacut.router.editor.mode.VideoSpec missionSpec = mission.getVideoSpec();
        // Copies the mission's crop, including its scale, into the engine's VideoSpec type, and
        // only when there is one and it is not empty.
        if (missionSpec != null && !missionSpec.isEmpty()) {
            VideoSpec videoSpec = new VideoSpec();
            videoSpec.set(missionSpec.left, missionSpec.top, missionSpec.right, missionSpec.bottom, missionSpec.length);
            videoSpec.setScale(missionSpec.scale);
            clip.setCrop(videoSpec);
        }
        return clip;
    }

    /**
     * Replaces a clip's media while keeping its edits. The old model is copied, the mission's
     * values are filled over it, and then the old rotation and trim length are restored and
     * reversal is cleared. For example, an old trim length of 3000 over a new 5000 video gives a
     * trim from 0 for 3000.
     */
    public static ClipModel updateClipFromMission(MediaMissionModel mission, ClipModel oldData) {
        if (oldData == null) {
            return EditorUtils.fillClipFromMission(mission, null);
        }
        ClipModel clip = new ClipModel();
        clip.copyFrom(oldData);
        EditorUtils.fillClipFromMission(mission, clip);

        clip.setReversed(false);
        clip.setRotateAngle(oldData.getRotateAngle());
        // For a picked image, the source range is set to zero length, since a still has no time
        // range.
        if (MediaFileUtils.isImageFileType(MediaFileUtils.getFileType(mission.getFilePath()))) {
            clip.setSrcStart(0);
            clip.setSrcLength(0);
            clip.setClipTrimStart(0);
            clip.setClipTrimLength(oldData.getClipTrimLength());
        } else {
            clip.setClipTrimLength(oldData.getClipTrimLength());
        }
        //原剪辑如果是 mute状态的 或是 图片，需要继续保持mute的状态，否则继承原本mute的状态
        clip.setMute(oldData.isMute() || !oldData.isVideo());
        return clip;
    }

    /**
     * Reformats strictly parsed "yyyy-MM-dd HH:mm:ss" text to minute precision. Text that does not
     * match is returned unchanged.
     */
    public static String formatDateTime(String time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.US);
        dateFormat.setLenient(false);
        try {
            Date timeDate = dateFormat.parse(time);
            SimpleDateFormat dateFormatOut = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            String timeOut = dateFormatOut.format(timeDate);
            return timeOut;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }


    //.1的精度
    public static float roundToOneDecimal(float value) {
        try {
            // new BigDecimal(float) uses the exact binary value, so 0.25f becomes 0.3 but 1.05f,
            // stored just below 1.05, becomes 1.0.
            BigDecimal bd = new BigDecimal(value);
            bd = bd.setScale(1, RoundingMode.HALF_UP);
            return bd.floatValue();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        // Reached only when the conversion throws, as it does for NaN or infinity, so such inputs
        // come out as 1.0.
        return 1.0F;
    }


    //格式化
    public static String formatFloat(float value) {
        // A value that rounds to a whole number prints without decimals; for example, 2.96 rounds
        // to 3.0 and prints as "3".
        float data = roundToOneDecimal(value);
        return isWholeNumber(data) ? String.valueOf((int) data) : String.valueOf(value);
    }


    /**
     * True when truncating to int loses nothing; for example, 3.0 gives true and 2.5 gives false.
     */
    public static boolean isWholeNumber(float number) {
        return number == (int) number;
    }


    //.2的精度
    public static float roundToTwoDecimals(float value) {
        try {
            BigDecimal bd = new BigDecimal(value);
            bd = bd.setScale(2, RoundingMode.HALF_UP);
            return bd.floatValue();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return 1.0F;
    }

    /**
     * Changes the given params in place and returns them. The left and start margins are a third
     * of the screen width when applyLeft is set, otherwise 32dp, and the right and end margins are
     * written only when applyRight is set.
     */
    public static RelativeLayout.LayoutParams applyMarginsToParams(
            RelativeLayout.LayoutParams params, boolean applyLeft, boolean applyRight) {
        int defaultMargin = DimenUtils.dpToPx(32.0f);
        int leftMargin = applyLeft ? DimenUtils.getScreenWidth() / 3 : defaultMargin;
        int rightMargin = applyLeft ? DimenUtils.getScreenWidth() / 3 : defaultMargin;
        params.leftMargin = leftMargin;
        params.setMarginStart(leftMargin);
        if (applyRight) {
            params.rightMargin = rightMargin;
            params.setMarginEnd(rightMargin);
        }
        return params;
    }

    /** Puts the file in as the source of the storyboard's clip at the model's index, with the model's source range. */
    public static boolean replaceClip(QStoryboard storyboard, ClipModel model, QEngine engine, String filePath) {
        // A null model, no clip at the model's index, or an empty path returns false and changes
        // nothing.
        jallarix.engine.clip.QClip clip = model == null ? null : EffectUtils.getClip(storyboard, model.getClipIndex());
        if (clip == null || TextUtils.isEmpty(filePath)) {
            return false;
        }
        clip.setProperty(jallarix.engine.clip.QClip.PROP_CLIP_SOURCE,
                new jallarix.engine.clip.QMediaSource(jallarix.engine.clip.QMediaSource.SOURCE_TYPE_FILE, false, filePath));
        // A source length of zero or less leaves the engine's current source range in place.
        if (model.getSrcLength() > 0) {
            clip.setProperty(jallarix.engine.clip.QClip.PROP_CLIP_SRC_RANGE,
                    new jallarix.engine.base.QRange(model.getSrcStart(), model.getSrcLength()));
        }
        return true;
    }
}
