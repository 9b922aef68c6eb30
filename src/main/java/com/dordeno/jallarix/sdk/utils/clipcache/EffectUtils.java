package com.dordeno.jallarix.sdk.utils.clipcache;

import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.model.VeRange;

import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.utils.VeMSize;

import java.util.ArrayList;
import java.util.Map;
import java.util.List;

import jallarix.engine.base.QRange;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QMediaSource;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QTransition;
import jallarix.engine.storyboard.QStoryboard;

/**
 * Looks up the storyboard's clips and the effects of its groups (texts, stickers, music ...), which
 * sit on the storyboard's data clip ordered by layer.
 */
public final class EffectUtils {

    private EffectUtils() {
    }

    public static int getClipCount(QStoryboard storyboard) {
        return storyboard == null ? 0 : storyboard.getClipCount();
    }

    public static QClip getClip(QStoryboard storyboard, int index) {
        if (storyboard == null || index < 0 || index >= storyboard.getClipCount()) {
            return null;
        }
        return storyboard.getClip(index);
    }

    public static QClip getClipAt(QStoryboard storyboard, int index) {
        return getClip(storyboard, index);
    }

    public static QClip getClipByIndex(QStoryboard storyboard, int index) {
        return getClip(storyboard, index);
    }

    /**
     * The clip's start on the timeline: the lengths of the clips before it.
     */
    public static int getClipStartPosition(QStoryboard storyboard, int index) {
        int position = 0;
        for (int i = 0; i < index && i < getClipCount(storyboard); i++) {
            position += storyboard.getClip(i).getDuration();
        }
        return position;
    }

    /**
     * The effects of one group on a clip, by layer.
     */
    public static List<QEffect> getEffects(QClip clip, int groupId) {
        List<QEffect> list = new ArrayList<>();
        if (clip == null) {
            return list;
        }
        int count = clip.getEffectCount();
        for (int i = 0; i < count; i++) {
            QEffect effect = clip.getEffect(i);
            if (effect != null && effect.getGroupId() == groupId) {
                list.add(effect);
            }
        }
        list.sort((a, b) -> Float.compare(a.getLayerId(), b.getLayerId()));
        return list;
    }

    public static int getEffectCount(QStoryboard storyboard, int groupId) {
        if (storyboard == null) {
            return 0;
        }
        return getEffects(storyboard.getDataClip(), groupId).size();
    }

    public static int getStoryboardEffectCount(QStoryboard storyboard, int groupId) {
        return getEffectCount(storyboard, groupId);
    }

    public static boolean hasEffects(QStoryboard storyboard, int groupId) {
        return getEffectCount(storyboard, groupId) > 0;
    }

    public static QEffect getEffect(QStoryboard storyboard, int groupId, int index) {
        if (storyboard == null) {
            return null;
        }
        List<QEffect> list = getEffects(storyboard.getDataClip(), groupId);
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public static QEffect findEffect(QStoryboard storyboard, int groupId, int index) {
        return getEffect(storyboard, groupId, index);
    }

    public static QEffect getStoryboardEffect(QStoryboard storyboard, int groupId, int index) {
        return getEffect(storyboard, groupId, index);
    }

    public static QEffect getStoryBoardEffect(QStoryboard storyboard, int groupId, int index) {
        return getEffect(storyboard, groupId, index);
    }

    /**
     * The index of an effect within its group, or -1.
     */
    public static int indexOf(QStoryboard storyboard, QEffect effect) {
        if (storyboard == null || effect == null) {
            return -1;
        }
        return getEffects(storyboard.getDataClip(), effect.getGroupId()).indexOf(effect);
    }

    public static int insertClip(QStoryboard storyboard, QClip clip, int index) {
        if (storyboard == null || clip == null) {
            return 1;
        }
        return storyboard.insertClip(clip, index);
    }

    /**
     * The storyboard's whole length as a range from 0.
     */
    public static VeRange getLegalRange(QStoryboard storyboard) {
        return new VeRange(0, storyboard == null ? 0 : storyboard.getDuration());
    }

    public static boolean setClipVolume(QClip clip, int volume) {
        if (clip == null) {
            return false;
        }
        return clip.setProperty(ClipRangeUtils.PROP_CLIP_AUDIO_VOLUME, volume) == 0;
    }

    /** Whether the clip's audio plays (Boolean, null: yes). */
    public static final int PROP_CLIP_AUDIO_ENABLED = 12329;

    /** Whether the storyboard keeps its ratio when clips are fitted (Boolean). */
    public static final int PROP_STORYBOARD_LOCK_RATIO = 16420;

    /** The group of a clip's filter effect. */
    public static final int GROUP_CLIP_FILTER = 2;

    /**
     * Puts the filter template on the clip's filter effect, making the effect when the clip has
     * none (or, with replace, anew). An empty path removes the filter. Returns the engine's result
     * (0 is success).
     */
    public static int applyClipFilter(QStoryboard storyboard, int clipIndex, String filterPath, boolean replace) {
        QClip clip = getClip(storyboard, clipIndex);
        if (clip == null) {
            return 1;
        }
        QEffect effect = ClipRangeUtils.getClipEffect(clip, GROUP_CLIP_FILTER, 0);
        if (effect != null && (replace || filterPath == null || filterPath.isEmpty())) {
            clip.removeEffect(effect);
            effect.destroy();
            effect = null;
        }
        if (filterPath == null || filterPath.isEmpty()) {
            return 0;
        }
        if (effect == null) {
            effect = new QEffect();
            effect.create(storyboard.getEngine(), 2, 1, GROUP_CLIP_FILTER, 0f);
            int res = clip.insertEffect(effect);
            if (res != 0) {
                effect.destroy();
                return res;
            }
        }
        return effect.setProperty(QEffect.PROP_EFFECT_SOURCE, new QMediaSource(QMediaSource.SOURCE_TYPE_FILE, false, filterPath));
    }

    /**
     * The template path of the clip's filter effect, or null when the clip has no filter.
     */
    public static String getClipFilterPath(QClip clip) {
        QEffect effect = ClipRangeUtils.getClipEffect(clip, GROUP_CLIP_FILTER, 0);
        Object source = effect == null ? null : effect.getProperty(QEffect.PROP_EFFECT_SOURCE);
        return source instanceof QMediaSource && ((QMediaSource) source).getSource() instanceof String
                ? (String) ((QMediaSource) source).getSource() : null;
    }

    /**
     * The template path of the transition at the end of the clip at index, or "" when it has none.
     */
    public static String getClipTransitionPath(QStoryboard storyboard, int index) {
        QClip clip = getClip(storyboard, index);
        Object transition = clip == null ? null : clip.getProperty(QClip.PROP_CLIP_TRANSITION);
        return transition instanceof QTransition ? ((QTransition) transition).getTemplate() : "";
    }

    /**
     * Whether the user has set a ratio on the storyboard (a ratio other than the original).
     */
    public static boolean isRatioCustomized(QStoryboard storyboard) {
        return storyboard != null && Boolean.TRUE.equals(storyboard.getProperty(PROP_STORYBOARD_LOCK_RATIO));
    }

    public static void setLockRatio(QStoryboard storyboard, boolean lockRatio) {
        if (storyboard != null) {
            storyboard.setProperty(PROP_STORYBOARD_LOCK_RATIO, lockRatio);
        }
    }

    public static boolean setClipAudioEnabled(QStoryboard storyboard, int clipIndex, boolean enabled) {
        QClip clip = getClip(storyboard, clipIndex);
        return clip != null && clip.setProperty(PROP_CLIP_AUDIO_ENABLED, enabled) == 0;
    }

    public static boolean isClipAudioEnabled(QClip clip) {
        return clip != null && !Boolean.FALSE.equals(clip.getProperty(PROP_CLIP_AUDIO_ENABLED));
    }

    public static int moveClip(QStoryboard storyboard, QClip clip, int toIndex) {
        if (storyboard == null || clip == null || toIndex < 0 || toIndex >= storyboard.getClipCount()) {
            return 1;
        }
        return storyboard.moveClip(clip, toIndex);
    }

    /**
     * Puts cached clips back on the storyboard's clips at their indices: trim and source ranges,
     * speed, curve speed, reverse flag, volume and mute.
     */
    public static void restoreClips(Map<Integer, ClipModel> clips, QStoryboard storyboard) {
        if (clips == null || storyboard == null) {
            return;
        }
        for (Map.Entry<Integer, ClipModel> entry : clips.entrySet()) {
            QClip clip = getClip(storyboard, entry.getKey());
            ClipModel model = entry.getValue();
            if (clip == null || model == null) {
                continue;
            }
            if (model.getSrcLength() > 0) {
                clip.setProperty(QClip.PROP_CLIP_SRC_RANGE, new QRange(model.getSrcStart(), model.getSrcLength()));
            }
            if (model.getClipTrimLength() > 0) {
                clip.setProperty(QClip.PROP_CLIP_RANGE, new QRange(model.getClipTrimStart(), model.getClipTrimLength()));
            }
            if (model.getTimeScale() > 0) {
                clip.setProperty(QClip.PROP_CLIP_TIME_SCALE, model.getTimeScale());
            }
            if (model.getClipCurveSpeed() != null) {
                ClipRangeUtils.setCurveSpeed(clip, model.getClipCurveSpeed());
            }
            clip.setProperty(QClip.PROP_CLIP_REVERSED, model.isReversed());
            setClipVolume(clip, model.getVolume());
            clip.setProperty(PROP_CLIP_AUDIO_ENABLED, !model.isMute());
        }
    }

    /**
     * Puts cached effects back on the storyboard's effects of their groups, by index: template and
     * timeline range.
     */
    public static void restoreEffects(Map<Integer, EffectDataModel> effects, QStoryboard storyboard,
                                      VeMSize surfaceSize, VeMSize streamSize) {
        if (effects == null || storyboard == null) {
            return;
        }
        for (Map.Entry<Integer, EffectDataModel> entry : effects.entrySet()) {
            EffectDataModel model = entry.getValue();
            if (model == null) {
                continue;
            }
            QEffect effect = getEffect(storyboard, model.groupId, entry.getKey());
            if (effect == null) {
                continue;
            }
            if (model.getEffectPath() != null) {
                effect.setProperty(QEffect.PROP_EFFECT_SOURCE, new QMediaSource(QMediaSource.SOURCE_TYPE_FILE, false, model.getEffectPath()));
            }
            VeRange range = model.getDestRange();
            if (range != null) {
                effect.setProperty(QEffect.PROP_EFFECT_RANGE, new QRange(range.getmPosition(), range.getmTimeLength()));
            }
        }
    }

    /**
     * Puts a source file on the group's effect at index, played from start in the source (its
     * source range keeps its length). An empty name keeps the effect's file.
     */
    public static boolean updateEffectSource(QStoryboard storyboard, int groupId, int index, long start, String name) {
        QEffect effect = getEffect(storyboard, groupId, index);
        if (effect == null || start < 0) {
            return false;
        }
        if (name != null && !name.isEmpty()
                && effect.setProperty(QEffect.PROP_EFFECT_SOURCE, new QMediaSource(QMediaSource.SOURCE_TYPE_FILE, false, name)) != 0) {
            return false;
        }
        QRange src = (QRange) effect.getProperty(QEffect.PROP_EFFECT_DST_RANGE);
        QRange range = (QRange) effect.getProperty(QEffect.PROP_EFFECT_RANGE);
        int length = src != null ? src.get(1) : range != null ? range.get(1) : 0;
        return effect.setProperty(QEffect.PROP_EFFECT_DST_RANGE, new QRange((int) start, length)) == 0;
    }

    /**
     * Takes an effect off its owner, if it is on one, and frees it.
     */
    public static void releaseEffect(QEffect effect) {
        if (effect == null) {
            return;
        }
        QClip owner = effect.getOwner();
        if (owner != null) {
            owner.removeEffect(effect);
        }
        effect.destroy();
    }

    /** A value of the clip by kind, as ClipRangeUtils reads it (1 aspect, 2 speed, 3 texts, 4 volume). */
    public static int getEffectValue(QClip clip, int kind) {
        return ClipRangeUtils.getClipValue(clip, kind);
    }

    /**
     * Whether the project of the file was saved by a newer client than this one (its record's
     * version, a number, is above EngineConfig.CLIENT_VERSION); a project without a record or a
     * version needs none.
     */
    public static boolean needUpgrade(String prjPath) {
        DataItemProject project = ProjectManager.getInstance().getProjectByUrl(prjPath);
        if (project == null || android.text.TextUtils.isEmpty(project.strPrjVersion)) {
            return false;
        }
        try {
            return Long.decode(project.strPrjVersion.trim()) > com.dordeno.jallarix.sdk.utils.engine.EngineConfig.CLIENT_VERSION;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Whether a template of this version needs a newer client than this one (a version above
     * EngineConfig.CLIENT_VERSION).
     */
    public static boolean needsUpgrade(int templateVersion) {
        return templateVersion > com.dordeno.jallarix.sdk.utils.engine.EngineConfig.CLIENT_VERSION;
    }

    /** Whether the storyboard holds any effect, of any group. */
    public static boolean hasEffects(QStoryboard storyboard) {
        return storyboard != null && storyboard.getDataClip() != null && storyboard.getDataClip().getEffectCount() > 0;
    }

    /** Sets the storyboard's output (canvas) size. */
    public static void applyCanvasSize(QStoryboard storyboard, com.dordeno.jallarix.sdk.utils.VeMSize size) {
        if (storyboard != null && size != null) {
            storyboard.setProperty(ProjectManager.PROP_STORYBOARD_STREAM_SIZE, new com.dordeno.jallarix.sdk.utils.VeMSize(size));
        }
    }

    /**
     * Keeps each effect of a loaded storyboard inside the storyboard: a range that runs past the
     * end is cut at the end.
     */
    public static void normalizeEffects(QStoryboard storyboard) {
        if (storyboard == null || storyboard.getDataClip() == null) {
            return;
        }
        int duration = storyboard.getDuration();
        QClip dataClip = storyboard.getDataClip();
        for (int i = 0; i < dataClip.getEffectCount(); i++) {
            QEffect effect = dataClip.getEffect(i);
            Object value = effect == null ? null : effect.getProperty(QEffect.PROP_EFFECT_RANGE);
            if (value instanceof QRange && duration > 0) {
                QRange range = (QRange) value;
                int start = Math.min(range.get(QRange.Q_RANGE_POSITION), duration);
                int length = Math.min(range.get(QRange.Q_RANGE_LENGTH), duration - start);
                if (length >= 0 && (start != range.get(QRange.Q_RANGE_POSITION) || length != range.get(QRange.Q_RANGE_LENGTH))) {
                    effect.setProperty(QEffect.PROP_EFFECT_RANGE, new QRange(start, length));
                }
            }
        }
    }


    /**
     * With stream, the storyboard's output (canvas) size, or without one set (or an empty one) the
     * original size; without stream, the original size: the one its first clip's source gives.
     */
    public static VeMSize getStoryboardSize(QStoryboard storyboard, boolean stream) {
        Object size = storyboard == null || !stream ? null : storyboard.getProperty(ProjectManager.PROP_STORYBOARD_STREAM_SIZE);
        // An empty canvas (a new project's record before its first clip) is no size.
        if (size instanceof VeMSize && ((VeMSize) size).width > 0 && ((VeMSize) size).height > 0) {
            return new VeMSize((VeMSize) size);
        }
        return storyboard != null && storyboard.getClipCount() > 0
                ? ClipRangeUtils.getClipSourceSize(storyboard.getClip(0)) : null;
    }

    /** Whether a template of this version needs a newer client than this one (EngineConfig.CLIENT_VERSION). */
    public static boolean isNeedUpgrade(int version) {
        return version > com.dordeno.jallarix.sdk.utils.engine.EngineConfig.CLIENT_VERSION;
    }

    /** Writes each model's source, ranges and crop onto the storyboard's clip at its key (the clip index). */
    public static void updateClips(Map<Integer, ClipModel> clips, QStoryboard storyboard) {
        if (clips == null || storyboard == null) {
            return;
        }
        for (Map.Entry<Integer, ClipModel> entry : clips.entrySet()) {
            QClip clip = storyboard.getClip(entry.getKey());
            ClipModel model = entry.getValue();
            if (clip == null || model == null) {
                continue;
            }
            clip.setProperty(QClip.PROP_CLIP_SOURCE, new QMediaSource(0, false, model.getClipFilePath()));
            clip.setProperty(QClip.PROP_CLIP_SRC_RANGE, new QRange(model.getSrcStart(), model.getSrcLength()));
            clip.setProperty(QClip.PROP_CLIP_RANGE, new QRange(model.getClipTrimStart(), model.getClipTrimLength()));
            if (model.getCrop() != null) {
                clip.setProperty(ClipRangeUtils.PROP_CLIP_CROP, model.getCrop());
            }
        }
    }

    /** Writes each model onto the storyboard's effect of its group at its key (the effect index). */
    public static void updateEffects(Map<Integer, EffectDataModel> effects, QStoryboard storyboard, VeMSize surfaceSize, VeMSize streamSize) {
        if (effects == null || storyboard == null) {
            return;
        }
        for (Map.Entry<Integer, EffectDataModel> entry : effects.entrySet()) {
            com.dordeno.jallarix.sdk.editor.effect.ClipCacheFactory.updateEffect(storyboard, entry.getValue(), entry.getKey(), surfaceSize, streamSize, 0);
        }
    }

    /** The length the clip's transition into the next clip overlaps it by, 0 without one. */
    public static int getClipExtraLength(QStoryboard storyboard, int index) {
        QClip clip = getClip(storyboard, index);
        Object transition = clip == null ? null : clip.getProperty(QClip.PROP_CLIP_TRANSITION);
        return transition instanceof jallarix.engine.clip.QTransition ? ((jallarix.engine.clip.QTransition) transition).getDuration() : 0;
    }
}
