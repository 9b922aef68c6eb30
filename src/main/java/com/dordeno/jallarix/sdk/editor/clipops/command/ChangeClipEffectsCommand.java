package com.dordeno.jallarix.sdk.editor.clipops.command;

import com.dordeno.jallarix.sdk.editor.ClipKeyFrame;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import java.util.ArrayList;

import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QEffect;

/**
 * Sets a clip's transform key frames, and with them the transform effect's values when given.
 * Undo and redo swap storyboard snapshots.
 */
public class ChangeClipEffectsCommand extends ClipCommand {

    /** The editor's key frame action that led to this change (add, delete, move ...). */
    public int actionId;

    /** How the change was made: the transform panel's mode, or -100 for key frames only. */
    public int effectMode;

    private final int clipIndex;
    private final ArrayList<ClipKeyFrame> effects;
    private final ArrayList<ClipKeyFrame> oldEffects;
    private final QStyle.QEffectPropertyData[] properties;
    private final boolean applicable;
    private final boolean refresh;

    public ChangeClipEffectsCommand(EditorContext editor, int clipIndex, ArrayList<ClipKeyFrame> effects,
                                    ArrayList<ClipKeyFrame> oldEffects, QStyle.QEffectPropertyData[] properties,
                                    boolean applicable, boolean refresh) {
        super(editor);
        this.clipIndex = clipIndex;
        this.effects = copyKeyFrames(effects);
        this.oldEffects = copyKeyFrames(oldEffects);
        this.properties = properties;
        this.applicable = applicable;
        this.refresh = refresh;
    }

    @Override
    public boolean executeOperation() {
        QClip clip = EffectUtils.getClip(getEditor() == null ? null : getEditor().getStoryboard(), clipIndex);
        if (clip == null) {
            return false;
        }
        if (clip.setProperty(ClipRangeUtils.PROP_CLIP_KEYFRAMES, copyKeyFrames(effects)) != 0) {
            return false;
        }
        if (properties != null) {
            QEffect effect = ClipRangeUtils.getTransformEffect(getEditor().getEngine(), clip);
            if (effect == null) {
                return false;
            }
            for (QStyle.QEffectPropertyData data : properties) {
                if (data != null) {
                    effect.setProperty(QEffect.PROP_EFFECT_PROPDATA, data);
                }
            }
        }
        return true;
    }

    /**
     * A copy of each key frame, so the list can change without touching the given one; null stays
     * an empty list.
     */
    public static ArrayList<ClipKeyFrame> copyKeyFrames(ArrayList<ClipKeyFrame> keyFrames) {
        ArrayList<ClipKeyFrame> copy = new ArrayList<>();
        if (keyFrames != null) {
            for (ClipKeyFrame frame : keyFrames) {
                if (frame != null) {
                    copy.add(new ClipKeyFrame(frame));
                }
            }
        }
        return copy;
    }

    public ArrayList<ClipKeyFrame> getEffects() {
        return effects;
    }

    public ArrayList<ClipKeyFrame> getOldEffects() {
        return oldEffects;
    }

    public QStyle.QEffectPropertyData[] getProperties() {
        return properties;
    }

    /**
     * True when the change goes to the engine's transform values as well as to the key frames.
     */
    public boolean isApplicable() {
        return applicable;
    }

    public boolean isRefresh() {
        return refresh;
    }

    @Override
    public int getClipIndex() {
        return clipIndex;
    }

    @Override
    public int getCommandType() {
        return 18;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return true;
    }

    /** True when the key frames differ from those before (in number or in time). */
    public boolean isKeyFrameChanged() {
        return !getKeyFrameTimes().equals(timesOf(oldEffects));
    }

    /** The key frames' times relative to the clip. */
    public java.util.List<Long> getKeyFrameTimes() {
        return timesOf(effects);
    }

    /** True when the change left the clip without key frames. */
    public boolean isKeyFramesCleared() {
        return effects.isEmpty();
    }

    private static java.util.List<Long> timesOf(ArrayList<ClipKeyFrame> keyFrames) {
        java.util.List<Long> times = new ArrayList<>();
        for (ClipKeyFrame frame : keyFrames) {
            times.add((long) frame.relativeTime);
        }
        return times;
    }
}
