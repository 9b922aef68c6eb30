package com.dordeno.jallarix.sdk.editor.clipops.command;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QMediaSource;
import jallarix.engine.base.QStyle;

/**
 * Sets the parameters of a clip's adjust effect (brightness, contrast ...) from a ClipState; undo
 * and redo swap storyboard snapshots.
 */
public class ChangeClipSpeedCommand extends ClipCommand {

    /** The group the clip's parameter adjust effect is kept in (the adjust stage reads it from 105; the colour curve is 106). */
    public static final int GROUP_ADJUST = 105;

    /**
     * The adjust effect's template, its parameter values and the parameter last changed.
     */
    public static class ClipState {
        public QStyle.QEffectPropertyData[] propertyData;
        public String effectPath;
        public String keyFrameEffectId;
        public int value;
        public int propertyId;

        public ClipState(QStyle.QEffectPropertyData[] properties, String effectPath, String keyFrameEffectId,
                         int value, int propertyId) {
            this.propertyData = properties;
            this.effectPath = effectPath;
            this.keyFrameEffectId = keyFrameEffectId;
            this.value = value;
            this.propertyId = propertyId;
        }
    }

    /** A copy of each clip's adjust effect before the change (by clip index), taken for a new-version change. */
    public android.util.SparseArray<QEffect> clipStates;

    /** Each clip's volume before the change (by clip index), taken for a new-version change. */
    public android.util.SparseArray<Integer> audioStates;

    private final int clipIndex;
    private final ClipState newState;
    private final ClipState currState;
    private final boolean newVersion;
    private boolean subItemAdded;

    public ChangeClipSpeedCommand(EditorContext editor, int clipIndex, ClipState newState, ClipState currState,
                                  boolean newVersion) {
        super(editor);
        this.clipIndex = clipIndex;
        this.newState = newState;
        this.currState = currState;
        this.newVersion = newVersion;
    }

    @Override
    public int getClipIndex() {
        return clipIndex;
    }

    public int getIndex() {
        return clipIndex;
    }

    public ClipState getNewState() {
        return newState;
    }

    public ClipState getCurrState() {
        return currState;
    }

    public boolean isNewVersion() {
        return newVersion;
    }

    /**
     * True when this run is an undo or a redo rather than the first edit.
     */
    public boolean isUndoRedo() {
        return operationType != com.dordeno.jallarix.command.model.EngineWorker.OperationType.normal;
    }

    @Override
    public int getCommandType() {
        return 14;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return true;
    }

    @Override
    protected EditOperation createUndoOperation() {
        return null;
    }

    /**
     * A new-version change covers every clip (the states of all clips were captured for it); with
     * a null state (apply to all) each clip gets the adjust effects of the clip at clipIndex.
     */
    @Override
    public boolean executeOperation() {
        QClip clip = EffectUtils.getClip(getEditor().getStoryboard(), clipIndex);
        if (clip == null) {
            return false;
        }
        subItemAdded = newState != null && findAdjustEffect(clip, newState.effectPath) == null;
        if (!newVersion) {
            return applyState(clip);
        }
        for (int i = 0; i < getEditor().getStoryboard().getClipCount(); i++) {
            if (!applyState(getEditor().getStoryboard().getClip(i))) {
                return false;
            }
        }
        return true;
    }

    private boolean applyState(QClip clip) {
        if (newState == null) {
            QClip source = EffectUtils.getClip(getEditor().getStoryboard(), clipIndex);
            if (clip == source) {
                return true;
            }
            // The parameters' group and the colour curve's.
            for (int group : new int[]{GROUP_ADJUST, ClipRangeUtils.GROUP_ADJUST}) {
                for (QEffect effect : EffectUtils.getEffects(clip, group)) {
                    clip.removeEffect(effect);
                    effect.destroy();
                }
                for (QEffect effect : EffectUtils.getEffects(source, group)) {
                    clip.insertEffect(effect.duplicate());
                }
            }
            return true;
        }
        QEffect effect = findAdjustEffect(clip, newState.effectPath);
        if (effect == null) {
            effect = new QEffect();
            effect.create(getEditor().getEngine(), 2, 1, GROUP_ADJUST, 0f);
            effect.setProperty(QEffect.PROP_EFFECT_SOURCE, new QMediaSource(QMediaSource.SOURCE_TYPE_FILE, false, newState.effectPath));
            if (clip.insertEffect(effect) != 0) {
                effect.destroy();
                return false;
            }
        }
        if (newState.propertyData != null) {
            for (QStyle.QEffectPropertyData data : newState.propertyData) {
                if (data != null) {
                    effect.setProperty(QEffect.PROP_EFFECT_PROPDATA, data);
                }
            }
        }
        return true;
    }

    /** True when this change made the clip's adjust effect. */
    public boolean getSubItemAdded() {
        return subItemAdded;
    }

    /** True when the change covers every clip. */
    public boolean isPairwiseMode() {
        return newVersion;
    }

    /** The adjust parameter changed (brightness, contrast ...), -1 for apply to all. */
    public int getId() {
        return newState == null ? -1 : newState.propertyId;
    }

    private static QEffect findAdjustEffect(QClip clip, String path) {
        for (QEffect effect : EffectUtils.getEffects(clip, GROUP_ADJUST)) {
            Object source = effect.getProperty(QEffect.PROP_EFFECT_SOURCE);
            if (source instanceof QMediaSource && path != null && path.equals(((QMediaSource) source).getSource())) {
                return effect;
            }
        }
        return null;
    }
}
