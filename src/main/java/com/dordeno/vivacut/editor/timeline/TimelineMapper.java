/*
 * Converts editor-engine models (ClipModel, EffectDataModel) into the bean types the timeline
 * draws. Each convert method returns a new LinkedList, empty when the input is null. It calls the
 * matching fill method with a null bean, so that method allocates a fresh one. A fill method can
 * also be given an existing bean to refresh in place. Some of its fields are only written when the
 * source value is present, so a reused bean can keep older values. Timeline start and length come
 * from the model's VeRange. The layer is the model's effectLayerId minus an audio or visual base.
 * Names may come from the template database.
 */
package com.dordeno.vivacut.editor.timeline;

import android.text.TextUtils;

import com.dordeno.mobile.component.template.TemplateApi;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.platform.template.TemplateManager;
import com.dordeno.mobile.platform.template.db.TemplateDatabase;
import com.dordeno.mobile.platform.template.db.a.TemplateInfoStore;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.bean.GifBean;
import com.dordeno.mobile.supertimeline.bean.GlitchBean;
import com.dordeno.mobile.supertimeline.bean.PopMusicBean;
import com.dordeno.mobile.supertimeline.bean.PopRecordBean;
import com.dordeno.mobile.supertimeline.bean.PicBean;
import com.dordeno.mobile.supertimeline.bean.SoundEffectBean;
import com.dordeno.mobile.supertimeline.bean.ColoredRange;
import com.dordeno.mobile.supertimeline.bean.SubtitleBean;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.bean.TransitionBean;
import com.dordeno.mobile.supertimeline.bean.VideoBean;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.effect.glitch.GlitchColors;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.jallarix.sdk.constants.LayerConstants;
import com.dordeno.jallarix.sdk.editor.ClipKeyFrame;
import com.dordeno.jallarix.sdk.editor.SubGlitchModel;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.cache.CurveSpec;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.model.ClipCurveSpeed;
import com.dordeno.jallarix.sdk.model.VeRange;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TimelineMapper {
    public static List<ClipBean> convertClips(List<ClipModel> clipModels) {
        LinkedList<ClipBean> clips = new LinkedList<>();
        if (clipModels == null) {
            return clips;
        }

        for (ClipModel clipModel : clipModels) {
            clips.add(fillClip(clipModel, null));
        }
        return clips;
    }

    /**
     * Writes the clip's fields onto reuse, or onto a new bean, and returns it; clipModel must be
     * non-null.
     */
    public static ClipBean fillClip(ClipModel clipModel, ClipBean reuse) {
        if (reuse == null) {
            reuse = new ClipBean();
        }
        reuse.engineId = clipModel.getClipKey();
        // The timeline reads trimEnd as the start in the source, trimStart as the source length
        // and sourceLength as the shortest length a trim may leave (ClipManager, BaseSuperTimeLine).
        reuse.trimEnd = clipModel.getClipTrimStart();
        reuse.length = clipModel.getClipTrimLength();
        // Takes the larger of source length and trimmed length: a source of 5000 and a trim of
        // 3000 gives 5000, and a trim of 6000 gives 6000.
        reuse.trimStart = Math.max(clipModel.getSrcLength(), clipModel.getClipTrimLength());
        reuse.sourceLength = 34L;
        // A reversed clip is shown muted even when its own mute flag is off.
        reuse.isMute = clipModel.isReversed() || clipModel.isMute();
        reuse.filePath = clipModel.getClipFilePath();
        TransitionBean transitionBean = new TransitionBean();
        // The transition bean is always new and named by the clip's engine id; its progress
        // carries the transition duration.
        transitionBean.transitionName = reuse.engineId;
        transitionBean.progress = clipModel.getTransitionInfo().duration;
        reuse.rightTransition = transitionBean;
        float scale = clipModel.getTimeScale();
        // This is 1 / scale: a scale of 0.5 gives 2.0 and a scale of 0.3 gives about 3.33 before
        // roundToOneDecimal. A zero scale gives float infinity, not an exception.
        float speed = 100.0F / (scale * 100.0F);
        reuse.scale = EditorUtils.roundToOneDecimal(speed);
        reuse.isKeepTone = clipModel.isKeepTone();
        if (clipModel.getClipCurveSpeed() != null) {
            // Only written when a curve speed exists, so a reused bean with no curve speed keeps
            // its earlier locked value.
            reuse.locked = clipModel.getClipCurveSpeed().curveMode != ClipCurveSpeed.NONE;
        }
        QETemplateInfo qeTemplateInfo = TemplateManager.getDbTemplateInfo(clipModel.getFilterPath());
        // Set to an empty string when the filter path has no database template.
        reuse.curveName = qeTemplateInfo == null ? "" : qeTemplateInfo.titleFromTemplate;
        // curveScale is only refreshed for locked clips with a curve spec; otherwise a reused bean
        // keeps its old value.
        if (reuse.locked) {
            CurveSpec clipCurve = clipModel.getCurveSpec();
            if (null != clipCurve) {
                reuse.curveScale = clipCurve.curveScale;
            }
        }
        reuse.isEndFilm = clipModel.isEndFilm();
        reuse.isReversed = clipModel.isReversed();
        reuse.label = clipModel.getClipFilePath();
        ArrayList<ClipKeyFrame> keyFrames = clipModel.getKeyFrameList();
        // Without a key-frame list, cutPoints is left as it was on the reused bean.
        if (keyFrames != null) {
            reuse.cutPoints = toRelativeTimes(keyFrames);
        }
        if (clipModel.isVideo()) {
            reuse.mediaType = ClipBean.MediaType.Video;
        } else {
            reuse.mediaType = ClipBean.MediaType.Pic;
        }

        // Only video clips can become Gif, when the extension equals ".gif" ignoring case; picture
        // clips stay Pic.
        if (reuse.mediaType == ClipBean.MediaType.Video) {
            String fileNameSuffix = FileUtils.getFileExtension(AppHolder.getApplication().getApplicationContext(), clipModel.getClipFilePath());
            if (!TextUtils.isEmpty(fileNameSuffix) && ".gif".equalsIgnoreCase(fileNameSuffix)) {
                reuse.mediaType = ClipBean.MediaType.Gif;
            }
        }
        return reuse;
    }

    public static List<TrackItemBean> convertTracks(List<EffectDataModel> effectDataModels) {
        LinkedList<TrackItemBean> tracks = new LinkedList<>();
        if (effectDataModels == null) {
            return tracks;
        }

        for (EffectDataModel model : effectDataModels) {
            tracks.add(fillTrack(model, null));
        }
        return tracks;
    }

    public static List<TrackItemBean> convertEffects(List<EffectDataModel> effectDataModels) {
        LinkedList<TrackItemBean> effects = new LinkedList<>();
        if (effectDataModels == null) {
            return effects;
        }

        for (EffectDataModel model : effectDataModels) {
            effects.add(fillEffect(model, null));
        }
        return effects;
    }

    /**
     * Fills an audio-layer bean; getRangeInTimeline must be non-null, as it is read without a
     * check.
     */
    public static SoundEffectBean fillEffect(EffectDataModel dataModel, SoundEffectBean reuse) {
        if (reuse == null) {
            reuse = new SoundEffectBean();
        }

        VeRange rangeInTimeline = dataModel.getRangeInTimeline();
        // The file range's length is only a fallback; the video range's length below replaces it
        // when that range exists.
        reuse.trimStart = dataModel.getRangeInFile() == null ? 0 : dataModel.getRangeInFile().getmTimeLength();
        // end is reset to 0 first, so a reused bean gets 0 when either range is missing.
        reuse.end = 0L;
        reuse.name = dataModel.name;
        if (dataModel.getRangeInFile() != null && dataModel.getRangeInVideo() != null) {
            // End is the file position minus the video position: a file position of 2000 and a
            // video position of 500 give 1500.
            reuse.end = dataModel.getRangeInFile().getmPosition() - (dataModel.getRangeInVideo().getmPosition());
        }
        if (dataModel.getRangeInVideo() != null) {
            reuse.trimStart = dataModel.getRangeInVideo().getmTimeLength();
        }
        reuse.filePath = dataModel.getEffectPath();
        reuse.engineId = dataModel.getUniqueId();
        reuse.order = dataModel.getCreateTime();
        reuse.start = rangeInTimeline.getmPosition();
        reuse.length = rangeInTimeline.getmTimeLength();
        // Math.floor rounds toward negative infinity: an offset of 2.5 becomes layer 2, and -0.5
        // becomes -1.
        reuse.layer = (int) Math.floor(dataModel.effectLayerId - LayerConstants.AUDIO_LAYER_BASE);
        return reuse;
    }

    /**
     * The concrete bean type is only chosen when no bean is passed in: fileType 1 gives a
     * VideoBean, 2 a GifBean and anything else a PicBean. The loop and mute flags are set only at
     * that point, so a reused bean keeps its own.
     */
    public static TrackItemBean fillTrack(EffectDataModel dataModel, TrackItemBean reuse) {
        if (reuse == null) {
            if (dataModel.fileType == 1) {
                reuse = new VideoBean();
                ((VideoBean) reuse).isMute = dataModel.isMute;
                ((VideoBean) reuse).loop = dataModel.groupId == 8;
            } else if (dataModel.fileType == 2) {
                reuse = new GifBean();
                ((GifBean) reuse).loop = dataModel.groupId == 8;
            } else {
                reuse = new PicBean();
                ((PicBean) reuse).loop = dataModel.groupId == 8;
            }


        }
        VeRange rangeInTimeline = dataModel.getRangeInTimeline();
        VeRange rangeInFile = dataModel.getRangeInFile();
        VeRange rangeInVideo = dataModel.getRangeInVideo();
        // Trim values are only written when the bean is a VideoBean and fileType is still 1, and
        // only when both ranges are present.
        if (reuse instanceof VideoBean && rangeInFile != null && rangeInVideo != null) {
            if (dataModel.fileType == 1) {
                ((VideoBean) reuse).trimStart = rangeInVideo.getmTimeLength();
                reuse.end = rangeInFile.getmPosition() - (rangeInVideo.getmPosition());
            }
        }

        if (reuse instanceof GifBean && rangeInTimeline != null) {
            // For GIFs, trimStart holds the timeline length rather than a source offset.
            if (dataModel.fileType == 2) {
                ((GifBean) reuse).trimStart = rangeInTimeline.getmTimeLength();
            }
        }

        reuse.filePath = dataModel.getEffectPath();
        reuse.engineId = dataModel.getUniqueId();
        reuse.order = dataModel.getCreateTime();
        reuse.start = rangeInTimeline.getmPosition();
        reuse.length = rangeInTimeline.getmTimeLength();
        // Visual items subtract VISUAL_LAYER_BASE, while fillEffect, fillRecord and fillOverlay
        // subtract AUDIO_LAYER_BASE.
        reuse.layer = (int) Math.floor(dataModel.effectLayerId - LayerConstants.VISUAL_LAYER_BASE);
        // Each sub-glitch becomes a colored range keyed by lane (its effect subtype). The first
        // existing range with that lane is updated in place, or a new one is built and
        // appended to reuse.ranges, which must be non-null whenever the sub-glitch list has
        // entries.
        if (null != dataModel.subGlitchList && !dataModel.subGlitchList.isEmpty()) {
            // ranges is the same list object as reuse.ranges, so ranges appended in this loop are
            // found by later sub-glitches. With subtypes [4, 4], only one range is made, and it
            // ends up holding the second sub-glitch's values. Ranges whose lane matches no
            // sub-glitch are never removed.
            List<ColoredRange> ranges = reuse.ranges;
            for (SubGlitchModel subGlitchModel : dataModel.subGlitchList) {
                ColoredRange coloredRange = null;
                if (ranges != null && !ranges.isEmpty()) {
                    for (ColoredRange item : ranges) {
                        if (item.lane == subGlitchModel.getEffectSubtype()) {
                            coloredRange = item;
                            break;
                        }
                    }
                }
                if (coloredRange == null) {
                    coloredRange = new ColoredRange(subGlitchModel.getEffectSubtype(), subGlitchModel.getStart(), subGlitchModel.getLength(), GlitchColors.colorForPath(subGlitchModel.getGlitchPath()));
                    reuse.ranges.add(coloredRange);
                } else {
                    coloredRange.lane = subGlitchModel.getEffectSubtype();
                    coloredRange.start = subGlitchModel.getStart();
                    coloredRange.length = subGlitchModel.getLength();
                    coloredRange.color = GlitchColors.colorForPath(subGlitchModel.getGlitchPath());
                }
            }
        }
        return reuse;
    }

    public static List<TrackItemBean> convertTexts(List<EffectDataModel> effectDataModels) {
        LinkedList<TrackItemBean> trackItems = new LinkedList<>();
        if (effectDataModels == null) {
            return trackItems;
        }

        for (EffectDataModel model : effectDataModels) {
            trackItems.add(fillText(model, null));
        }
        return trackItems;
    }

    /**
     * Fills a subtitle bean; text is only replaced when the model has text bubble info, so a
     * reused bean otherwise keeps its old text.
     */
    public static SubtitleBean fillText(EffectDataModel dataModel, SubtitleBean reuse) {
        if (reuse == null) {
            reuse = new SubtitleBean();
        }

        VeRange rangeInTimeline = dataModel.getRangeInTimeline();

        reuse.engineId = dataModel.getUniqueId();
        if (dataModel.getTextBubbleInfo() != null) {
            reuse.text = dataModel.getTextBubbleInfo().mText;
        }
        reuse.start = rangeInTimeline.getmPosition();
        reuse.order = dataModel.getCreateTime();
        reuse.length = rangeInTimeline.getmTimeLength();
        reuse.layer = (int) Math.floor(dataModel.effectLayerId - LayerConstants.VISUAL_LAYER_BASE);
        // Colored ranges are kept in step with the sub-glitch list in the same way as in
        // fillTrack: matched by lane, updated in place or appended, with the last entry of a
        // repeated subtype winning.
        if (null != dataModel.subGlitchList && !dataModel.subGlitchList.isEmpty()) {
            List<ColoredRange> ranges = reuse.ranges;
            for (SubGlitchModel subGlitchModel : dataModel.subGlitchList) {
                ColoredRange coloredRange = null;
                if (ranges != null && !ranges.isEmpty()) {
                    for (ColoredRange item : ranges) {
                        if (item.lane == subGlitchModel.getEffectSubtype()) {
                            coloredRange = item;
                            break;
                        }
                    }
                }
                if (coloredRange == null) {
                    coloredRange = new ColoredRange(subGlitchModel.getEffectSubtype(), subGlitchModel.getStart(), subGlitchModel.getLength(), GlitchColors.colorForPath(subGlitchModel.getGlitchPath()));
                    reuse.ranges.add(coloredRange);
                } else {
                    coloredRange.lane = subGlitchModel.getEffectSubtype();
                    coloredRange.start = subGlitchModel.getStart();
                    coloredRange.length = subGlitchModel.getLength();
                    coloredRange.color = GlitchColors.colorForPath(subGlitchModel.getGlitchPath());
                }
            }
        }
        return reuse;
    }

    public static List<TrackItemBean> convertTemplates(List<EffectDataModel> effectDataModels) {
        LinkedList<TrackItemBean> trackItems = new LinkedList<>();
        if (effectDataModels == null) {
            return trackItems;
        }

        for (EffectDataModel model : effectDataModels) {
            trackItems.add(fillTemplate(model, null));
        }
        return trackItems;
    }

    /**
     * The name comes first from the template database, using the ttid of the effect's template
     * file. If the store is missing, the path gives no info, or no record matches, the title falls
     * back to TemplateManager for the app's current locale.
     */
    public static GlitchBean fillTemplate(EffectDataModel dataModel, GlitchBean reuse) {
        if (reuse == null) {
            reuse = new GlitchBean();
        }

        VeRange rangeInTimeline = dataModel.getRangeInTimeline();

        reuse.engineId = dataModel.getUniqueId();
        QETemplateInfo template = null;
        TemplateInfoStore store = TemplateDatabase.getInstance().getTemplateInfoStore();
        if (store != null) {
            XytInfo xytInfo = TemplateApi.getInfoByPath(dataModel.getEffectPath());
            if (xytInfo != null) {
                template = store.getTemplateInfo(xytInfo.ttidHexStr);
            }
        }
        if (template != null) {
            reuse.name = template.titleFromTemplate;
        } else {
            reuse.name = TemplateManager.getInstance().getTitle(dataModel.getEffectPath(), AppHolder.getApplication().getResources().getConfiguration().locale);
        }

        reuse.start = rangeInTimeline.getmPosition();
        reuse.order = dataModel.getCreateTime();
        reuse.length = rangeInTimeline.getmTimeLength();
        reuse.layer = (int) Math.floor(dataModel.effectLayerId - LayerConstants.VISUAL_LAYER_BASE);
        return reuse;
    }

    public static List<TrackItemBean> convertRecords(List<EffectDataModel> effectDataModels) {
        LinkedList<TrackItemBean> trackItems = new LinkedList<>();
        if (effectDataModels == null) {
            return trackItems;
        }

        for (EffectDataModel model : effectDataModels) {
            trackItems.add(fillRecord(model, null));
        }
        return trackItems;
    }

    /**
     * A null model leaves the bean untouched, either the one passed in or a fresh one.
     */
    public static PopRecordBean fillRecord(EffectDataModel dataModel, PopRecordBean reuse) {
        if (reuse == null) {
            reuse = new PopRecordBean();
        }

        if (dataModel == null) {
            return reuse;
        }

        VeRange rangeInTimeline = dataModel.getRangeInTimeline();
        VeRange rangeInFile = dataModel.getRangeInFile();
        VeRange rangeInVideo = dataModel.getRangeInVideo();

        // Any range that is missing leaves its values at 0, unlike fillEffect and fillTrack, which
        // read the timeline range without a check.
        int start = 0;
        int duration = 0;
        int end = 0;
        int startTime = 0;

        if (rangeInTimeline != null) {
            start = rangeInTimeline.getmPosition();
            duration = rangeInTimeline.getmTimeLength();
        }

        if (rangeInFile != null && rangeInVideo != null) {
            end = rangeInFile.getmPosition() - (rangeInVideo.getmPosition());
        }

        if (rangeInVideo != null) {
            startTime = rangeInVideo.getmTimeLength();
        }

        // The name is the record label string followed by effectIndex + 1, so an index of 0 gets
        // the suffix 1.
        reuse.setName(AppHolder.getApplication().getString(R.string.ve_tool_record) + (dataModel.getEffectIndex() + 1));
        reuse.end = end;
        reuse.setStartTime(startTime);

        reuse.filePath = dataModel.getEffectPath();
        reuse.engineId = dataModel.getUniqueId();
        reuse.order = dataModel.getCreateTime();
        reuse.start = start;
        reuse.length = duration;
        reuse.layer = (int) Math.floor(dataModel.effectLayerId - LayerConstants.AUDIO_LAYER_BASE);
        return reuse;
    }

    public static List<TrackItemBean> convertOverlays(List<EffectDataModel> effectDataModels) {
        LinkedList<TrackItemBean> trackItems = new LinkedList<>();
        if (effectDataModels == null) {
            return trackItems;
        }

        for (EffectDataModel model : effectDataModels) {
            trackItems.add(fillOverlay(model, null));
        }

        return trackItems;
    }

    /**
     * Fills a music bean. Unlike fillEffect, end is not reset when a range is missing, so a reused
     * bean keeps its old end.
     */
    public static PopMusicBean fillOverlay(EffectDataModel dataModel, PopMusicBean reuse) {
        if (reuse == null) {
            reuse = new PopMusicBean();
        }
        VeRange rangeInTimeline = dataModel.getRangeInTimeline();
        reuse.engineId = dataModel.getUniqueId();
        reuse.start = rangeInTimeline.getmPosition();
        reuse.length = rangeInTimeline.getmTimeLength();
        if (dataModel.getRangeInFile() != null && dataModel.getRangeInVideo() != null) {
            reuse.end = dataModel.getRangeInFile().getmPosition() - (dataModel.getRangeInVideo().getmPosition());
        }
        if (dataModel.getRangeInVideo() != null) {
            // The start time is taken from the video range's length and the duration from its
            // position.
            reuse.setStartTime(dataModel.getRangeInVideo().getmTimeLength());
            reuse.setDuration(dataModel.getRangeInVideo().getmPosition());
        }
        reuse.order = dataModel.getCreateTime();
        reuse.filePath = dataModel.getEffectPath();
        reuse.setName(dataModel.name);
        // cuePoints are passed on as the beat times.
        reuse.setBeatTimes(dataModel.cuePoints);
        reuse.layer = (int) Math.floor(dataModel.effectLayerId - LayerConstants.AUDIO_LAYER_BASE);
        return reuse;
    }

    /**
     * Copies each key frame's relativeTime into a new list as a long, in the same order; an empty
     * input gives an empty list.
     */
    private static List<Long> toRelativeTimes(List<ClipKeyFrame> keyFrames) {
        List<Long> list = new ArrayList<>();
        for (ClipKeyFrame frame : keyFrames) {
            list.add((long) frame.relativeTime);
        }
        return list;
    }
}
