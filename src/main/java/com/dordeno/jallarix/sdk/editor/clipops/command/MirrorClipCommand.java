package com.dordeno.jallarix.sdk.editor.clipops.command;

import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QEffect;

/**
 * Mirrors a clip's picture (left to right) or flips it (top to bottom) on its transform effect:
 * each turns its value (0 or 1) over. Undo and redo swap storyboard snapshots.
 */
public class MirrorClipCommand extends ClipCommand {

    /** The transform effect's flip value, beside RotateClipCommand.PROP_MIRROR. */
    public static final int PROP_FLIP = 6;

    private final int clipIndex;
    private final boolean mirror;

    public MirrorClipCommand(EditorContext editor, int clipIndex, boolean mirror) {
        super(editor);
        this.clipIndex = clipIndex;
        this.mirror = mirror;
    }

    @Override
    public boolean executeOperation() {
        QClip clip = EffectUtils.getClip(getEditor() == null ? null : getEditor().getStoryboard(), clipIndex);
        QEffect effect = ClipRangeUtils.getTransformEffect(getEditor() == null ? null : getEditor().getEngine(), clip);
        if (effect == null) {
            return false;
        }
        int id = mirror ? RotateClipCommand.PROP_MIRROR : PROP_FLIP;
        QStyle.QEffectPropertyData current = effect.getEffectPropData(id);
        int value = current != null && current.mValue == 1 ? 0 : 1;
        return effect.setProperty(QEffect.PROP_EFFECT_PROPDATA, new QStyle.QEffectPropertyData(id, value)) == 0;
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
        return 26;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return true;
    }
}
