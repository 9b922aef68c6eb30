package com.dordeno.jallarix.sdk.editor.clipops;

import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jallarix.engine.base.QRange;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QMediaSource;
import jallarix.engine.clip.QTransition;
import jallarix.engine.storyboard.QStoryboard;

/**
 * Builds the editor's clip cache (ClipModel) from the storyboard's clips.
 */
public final class ClipUtils {

    private ClipUtils() {
    }

    public static CopyOnWriteArrayList<ClipModel> loadClipList(QStoryboard storyboard) {
        CopyOnWriteArrayList<ClipModel> list = new CopyOnWriteArrayList<>();
        if (storyboard == null) {
            return list;
        }
        int count = storyboard.getClipCount();
        for (int i = 0; i < count; i++) {
            ClipModel model = toClipModel(storyboard.getClip(i), i);
            if (model != null) {
                list.add(model);
            }
        }
        return list;
    }

    public static List<ClipModel> getClipModels(QStoryboard storyboard) {
        return loadClipList(storyboard);
    }

    public static List<ClipModel> getClipModelListFromEngine(QStoryboard storyboard) {
        return loadClipList(storyboard);
    }

    /**
     * One clip's cache: source path, video or picture, trim (PROP_CLIP_RANGE) and source ranges,
     * speed, curve, transition, reverse flag and volume.
     */
    public static ClipModel toClipModel(QClip clip, int index) {
        if (clip == null) {
            return null;
        }
        ClipModel model = new ClipModel();
        model.setClipIndex(index);
        model.setClipKey((String) clip.getProperty(QClip.PROP_CLIP_UNIQUE_KEY));
        Object source = clip.getProperty(QClip.PROP_CLIP_SOURCE);
        if (source instanceof QMediaSource && ((QMediaSource) source).getSource() instanceof String) {
            model.setClipFilePath((String) ((QMediaSource) source).getSource());
        }
        model.setIsVideo(Integer.valueOf(1).equals(clip.getProperty(QClip.PROP_CLIP_SRC_INDEX)));
        QRange trim = (QRange) clip.getProperty(QClip.PROP_CLIP_RANGE);
        if (trim != null) {
            model.setClipTrimStart(trim.get(0));
            model.setClipTrimLength(trim.get(1));
        }
        QRange src = (QRange) clip.getProperty(QClip.PROP_CLIP_SRC_RANGE);
        if (src != null) {
            model.setSrcStart(src.get(0));
            model.setSrcLength(src.get(1));
        }
        model.setTimeScale(ClipRangeUtils.getTimeScale(clip));
        model.setSpeedLength(clip.getDuration());
        model.setClipCurveSpeed(ClipRangeUtils.getCurveSpeed(clip));
        Object reversed = clip.getProperty(QClip.PROP_CLIP_REVERSED);
        model.setReversed(Boolean.TRUE.equals(reversed));
        Object transition = clip.getProperty(QClip.PROP_CLIP_TRANSITION);
        if (transition instanceof QTransition) {
            QTransition t = (QTransition) transition;
            model.setCrossInfo(new ClipModel.ClipTiming(t.getTemplate(), t.getDuration()));
        }
        model.setKeyFrames(ClipRangeUtils.getKeyFrames(clip));
        model.setBgData(ClipRangeUtils.getClipBgData(null, clip));
        model.setMute(!com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils.isClipAudioEnabled(clip));
        Object crop = clip.getProperty(ClipRangeUtils.PROP_CLIP_CROP);
        if (crop instanceof com.dordeno.jallarix.sdk.editor.cache.VideoSpec) {
            model.setCrop((com.dordeno.jallarix.sdk.editor.cache.VideoSpec) crop);
        }
        Object volume = clip.getProperty(ClipRangeUtils.PROP_CLIP_AUDIO_VOLUME);
        if (volume instanceof Integer) {
            model.setVolume((Integer) volume);
        }
        return model;
    }

    /**
     * Makes a storyboard loaded from elsewhere ready for editing: every clip gets a unique key.
     */
    public static void prepareStoryboard(QStoryboard storyboard) {
        if (storyboard == null) {
            return;
        }
        for (int i = 0; i < storyboard.getClipCount(); i++) {
            QClip clip = storyboard.getClip(i);
            if (clip.getProperty(QClip.PROP_CLIP_UNIQUE_KEY) == null) {
                clip.setProperty(QClip.PROP_CLIP_UNIQUE_KEY, com.dordeno.jallarix.sdk.utils.clipcache.UniqueIdFactory.createClipId());
            }
        }
    }

    /**
     * A copy of each clip's first adjust effect (null for a clip without one), by clip index.
     */
    public static android.util.SparseArray<jallarix.engine.clip.QEffect> captureClipStates(
            com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext editor) {
        android.util.SparseArray<jallarix.engine.clip.QEffect> states = new android.util.SparseArray<>();
        QStoryboard storyboard = editor == null ? null : editor.getStoryboard();
        if (storyboard == null) {
            return states;
        }
        for (int i = 0; i < storyboard.getClipCount(); i++) {
            jallarix.engine.clip.QEffect effect = ClipRangeUtils.getClipEffect(storyboard.getClip(i), ClipRangeUtils.GROUP_ADJUST, 0);
            states.put(i, effect == null ? null : effect.duplicate());
        }
        return states;
    }

    /**
     * Each clip's volume in percent, by clip index.
     */
    public static android.util.SparseArray<Integer> captureAudioStates(
            com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext editor) {
        android.util.SparseArray<Integer> states = new android.util.SparseArray<>();
        QStoryboard storyboard = editor == null ? null : editor.getStoryboard();
        if (storyboard == null) {
            return states;
        }
        for (int i = 0; i < storyboard.getClipCount(); i++) {
            Object volume = storyboard.getClip(i).getProperty(ClipRangeUtils.PROP_CLIP_AUDIO_VOLUME);
            states.put(i, volume instanceof Integer ? (Integer) volume : 100);
        }
        return states;
    }

    /** Whether any clip of the storyboard has its picture adjusted (an adjust effect). */
    public static boolean hasAdjustParam(jallarix.engine.QEngine engine, QStoryboard storyboard) {
        int count = storyboard == null ? 0 : storyboard.getClipCount();
        for (int i = 0; i < count; i++) {
            if (ClipRangeUtils.getClipEffect(storyboard.getClip(i), com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipSpeedCommand.GROUP_ADJUST, 0) != null) {
                return true;
            }
        }
        return false;
    }

    /** Whether any clip of the storyboard has a colour curve on its adjust effect. */
    public static boolean hasColorCurve(jallarix.engine.QEngine engine, QStoryboard storyboard) {
        int count = storyboard == null ? 0 : storyboard.getClipCount();
        for (int i = 0; i < count; i++) {
            jallarix.engine.clip.QEffect effect = ClipRangeUtils.getClipEffect(storyboard.getClip(i), ClipRangeUtils.GROUP_ADJUST, 0);
            if (com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils.getColorCurveData(effect) != null) {
                return true;
            }
        }
        return false;
    }

    /** A source length played at a speed: its length on the timeline. */
    public static int calcSpeedLength(int length, float speed) {
        return speed > 0 ? (int) (length / speed) : length;
    }

    /** Whether a colour curve changes the picture: it has a point off the straight line (0,0)-(255,255). */
    public static boolean isCurveValid(jallarix.utils.QPoint[] points) {
        if (points == null) {
            return false;
        }
        for (jallarix.utils.QPoint point : points) {
            if (point != null && point.x != point.y) {
                return true;
            }
        }
        return false;
    }

    /** A source length on the timeline at a time scale (timeline over source); a scale of 0 or less keeps it. */
    public static int getScaledLength(int length, float timeScale) {
        return timeScale > 0 ? Math.round(length * timeScale) : length;
    }

    /** The model of the storyboard's clip at index, or null when there is none. */
    public static ClipModel getClipModelByIndex(QStoryboard storyboard, int index) {
        QClip clip = com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils.getClip(storyboard, index);
        return clip == null ? null : toClipModel(clip, index);
    }
}
