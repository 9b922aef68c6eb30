/*
 * Writes one value of the clip's transform effect per run. With mirror set, it turns the mirror
 * value over and ignores rotateAngle; otherwise it stores the angle in hundredths of a degree.
 * MirrorClipCommand reuses PROP_MIRROR.
 */
package com.dordeno.jallarix.sdk.editor.clipops.command;

import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QEffect;

/**
 * Turns a clip's picture to an angle (degrees), or mirrors it, on its transform effect. Undo and
 * redo swap storyboard snapshots.
 */
public class RotateClipCommand extends ClipCommand {

    /** The transform effect's values: rotation in hundredths of a degree, and mirror (0 or 1). */
    public static final int PROP_ROTATION = 2;
    public static final int PROP_MIRROR = 5;

    private final int clipIndex;
    private final float rotateAngle;
    private final boolean mirror;

    public RotateClipCommand(EditorContext editor, int clipIndex, float rotateAngle, boolean mirror) {
        super(editor);
        this.clipIndex = clipIndex;
        this.rotateAngle = rotateAngle;
        this.mirror = mirror;
    }

    @Override
    public boolean executeOperation() {
        QClip clip = EffectUtils.getClip(getEditor() == null ? null : getEditor().getStoryboard(), clipIndex);
        QEffect effect = ClipRangeUtils.getTransformEffect(getEditor() == null ? null : getEditor().getEngine(), clip);
        if (effect == null) {
            return false;
        }
        if (mirror) {
            // Missing data or any value other than 1 counts as off and is written as 1; only a
            // stored 1 becomes 0.
            QStyle.QEffectPropertyData current = effect.getEffectPropData(PROP_MIRROR);
            int value = current != null && current.mValue == 1 ? 0 : 1;
            return effect.setProperty(QEffect.PROP_EFFECT_PROPDATA, new QStyle.QEffectPropertyData(PROP_MIRROR, value)) == 0;
        }
        // The float remainder keeps the sign, so adding 360 and taking the remainder again folds
        // negatives into the range 0 to 360. For example, -90 becomes 270 and then 27000, and 450
        // becomes 90 and then 9000.
        int angle = Math.round(((rotateAngle % 360) + 360) % 360 * 100);
        return effect.setProperty(QEffect.PROP_EFFECT_PROPDATA, new QStyle.QEffectPropertyData(PROP_ROTATION, angle)) == 0;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public boolean isMirror() {
        return mirror;
    }

    @Override
    public int getClipIndex() {
        return clipIndex;
    }

    @Override
    public int getCommandType() {
        return 12;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return true;
    }
}
