/*
 * Writes a caller-given array of transform values to the transform effect of the clip at
 * clipIndex, or to each clip in turn when applyAll is set. executeOperation reads the values it is
 * about to replace into oldProperties only when the caller gave none, and then hands each clip to
 * setValues. The query methods compare properties and oldProperties slot by slot through valueAt,
 * so both arrays are read by position. Their answers rest on oldProperties, which comes from the
 * constructor or from the first run of executeOperation.
 */
package com.dordeno.jallarix.sdk.editor.clipops.command;

import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QEffect;
import jallarix.engine.storyboard.QStoryboard;

/**
 * Sets the values of a clip's transform effect (scale x and y, rotation, shift x and y, in that
 * order), on one clip or on every clip. Undo and redo swap storyboard snapshots.
 */
public class ChangeEffectCommand extends ClipCommand {
    /**
     * These are the only slots the query methods read, and isZoomIn looks at scale x alone.
     */
    public static final int INDEX_SCALE_X = 0;
    public static final int INDEX_ROTATION = 2;
    public static final int INDEX_SHIFT_X = 3;
    public static final int INDEX_SHIFT_Y = 4;

    private final int clipIndex;
    private final QStyle.QEffectPropertyData[] properties;
    /**
     * This field is not final because the first execute fills it when it is null, so a later
     * execute keeps the values read the first time.
     */
    private QStyle.QEffectPropertyData[] oldProperties;
    private final boolean applyAll;
    private final boolean finalChange;

    public ChangeEffectCommand(EditorContext editor, int clipIndex, QStyle.QEffectPropertyData[] properties,
                               QStyle.QEffectPropertyData[] oldProperties, boolean applyAll, boolean finalChange) {
        super(editor);
        this.clipIndex = clipIndex;
        this.properties = properties;
        this.oldProperties = oldProperties;
        this.applyAll = applyAll;
        this.finalChange = finalChange;
    }

    @Override
    public boolean executeOperation() {
        QStoryboard storyboard = getEditor() == null ? null : getEditor().getStoryboard();
        QClip clip = EffectUtils.getClip(storyboard, clipIndex);
        if (clip == null || properties == null) {
            return false;
        }
        // Old values come from the clip at clipIndex alone, even with applyAll, and only for the
        // ids present in properties.
        if (oldProperties == null) {
            oldProperties = readValues(ClipRangeUtils.getTransformEffect(getEditor().getEngine(), clip));
        }
        if (!applyAll) {
            return setValues(clip);
        }
        // With applyAll, clips are written in index order and the first failure ends the loop, so
        // clips before it stay written.
        for (int i = 0; i < storyboard.getClipCount(); i++) {
            if (!setValues(storyboard.getClip(i))) {
                return false;
            }
        }
        return true;
    }

    private boolean setValues(QClip clip) {
        QEffect effect = ClipRangeUtils.getTransformEffect(getEditor().getEngine(), clip);
        if (effect == null) {
            return false;
        }
        // Null entries are skipped, so a slot left empty keeps the effect's value. A nonzero
        // engine result stops at that entry, and the entries before it on the same clip stay set.
        for (QStyle.QEffectPropertyData data : properties) {
            if (data != null && effect.setProperty(QEffect.PROP_EFFECT_PROPDATA, data) != 0) {
                return false;
            }
        }
        return true;
    }

    private QStyle.QEffectPropertyData[] readValues(QEffect effect) {
        // The result has the same length and slot order as properties, so valueAt compares like
        // with like. A slot stays null when properties has no entry there or the clip has no
        // transform effect.
        QStyle.QEffectPropertyData[] values = new QStyle.QEffectPropertyData[properties.length];
        for (int i = 0; i < properties.length; i++) {
            if (properties[i] != null && effect != null) {
                values[i] = effect.getEffectPropData(properties[i].mID);
            }
        }
        return values;
    }

    private int valueAt(QStyle.QEffectPropertyData[] values, int index) {
        // A missing array, a slot past the end or a null entry all read as 0. For example, a new
        // rotation of 150 in slot 2 against a null old slot counts as changed.
        return values != null && index < values.length && values[index] != null ? values[index].mValue : 0;
    }

    private boolean changed(int index) {
        return valueAt(properties, index) != valueAt(oldProperties, index);
    }

    /** The clip was moved. */
    public boolean isTransform() {
        return changed(INDEX_SHIFT_X) || changed(INDEX_SHIFT_Y);
    }

    public boolean isRotate() {
        return changed(INDEX_ROTATION);
    }

    /**
     * A new scale of 120 against an old 100 gives true, and a missing old value reads as 0, so any
     * positive new scale counts as zooming in.
     */
    public boolean isZoomIn() {
        return valueAt(properties, INDEX_SCALE_X) > valueAt(oldProperties, INDEX_SCALE_X);
    }

    /**
     * A change made while dragging: the panel is not refreshed from it.
     */
    public boolean isSkipRefresh() {
        return !finalChange;
    }

    public boolean isApplyAll() {
        return applyAll;
    }

    public QStyle.QEffectPropertyData[] getProperties() {
        return properties;
    }

    @Override
    public int getClipIndex() {
        return clipIndex;
    }

    @Override
    public int getCommandType() {
        return 11;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return true;
    }

    /** A change made while dragging: no message is shown for it. */
    public boolean isSilent() {
        return !finalChange;
    }

    /** True when the change took the clip's transform values away (the clip had some). */
    public boolean isEffectRemoved() {
        return !hasValues(properties) && hasValues(oldProperties);
    }

    /** True when the change gave the clip transform values it had none of. */
    public boolean isEffectAdded() {
        return hasValues(properties) && !hasValues(oldProperties);
    }

    /**
     * An array counts as holding values when at least one entry is non-null, so an all-null or
     * missing array counts as empty.
     */
    private static boolean hasValues(QStyle.QEffectPropertyData[] values) {
        if (values != null) {
            for (QStyle.QEffectPropertyData data : values) {
                if (data != null) {
                    return true;
                }
            }
        }
        return false;
    }
}
