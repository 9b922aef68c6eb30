package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;

import java.util.ArrayList;

import jallarix.engine.clip.QEffect;

/**
 * Sets a music effect's beat points (times in the music file) from the list before the edit to
 * the list after it. Undo and redo swap storyboard snapshots.
 */
public class KeyPointEffect extends EffectOperation {

    /** A music effect's beat points (ArrayList of Long). */
    public static final int PROP_EFFECT_KEY_POINTS = 4401;

    private final int index;
    private final EffectDataModel effectDataModel;
    private final ArrayList<Long> oldPoints;
    private final ArrayList<Long> newPoints;

    public KeyPointEffect(EditorContext editor, int index, EffectDataModel effectDataModel,
                          ArrayList<Long> oldPoints, ArrayList<Long> newPoints) {
        super(editor);
        this.index = index;
        this.effectDataModel = effectDataModel == null ? new EffectDataModel() : effectDataModel.cloneModel();
        this.oldPoints = oldPoints == null ? new ArrayList<>() : new ArrayList<>(oldPoints);
        this.newPoints = newPoints == null ? new ArrayList<>() : new ArrayList<>(newPoints);
        this.effectDataModel.cuePoints = new ArrayList<>(this.newPoints);
    }

    @Override
    public boolean executeOperation() {
        QEffect effect = getEffect();
        return effect != null && effect.setProperty(PROP_EFFECT_KEY_POINTS, new ArrayList<>(newPoints)) == 0;
    }

    /** True when the edit added a point. */
    public boolean isAdd() {
        return newPoints.size() > oldPoints.size();
    }

    /** The points after the edit. */
    public ArrayList<Long> getIds() {
        return new ArrayList<>(newPoints);
    }

    @Override
    public EffectDataModel getEffectInfo() {
        return effectDataModel.cloneModel();
    }

    @Override
    public int getGroupId() {
        return effectDataModel.groupId;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getOpType() {
        return 0;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return true;
    }
}
