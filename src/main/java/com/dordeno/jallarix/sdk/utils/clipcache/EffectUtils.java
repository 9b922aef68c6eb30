package com.dordeno.jallarix.sdk.utils.clipcache;

import com.dordeno.jallarix.sdk.model.VeRange;

import java.util.ArrayList;
import java.util.List;

import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QEffect;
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
}
