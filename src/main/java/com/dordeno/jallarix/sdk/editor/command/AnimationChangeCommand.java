package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;

import jallarix.engine.clip.QEffect;

/**
 * A text effect's animation change: attaches the animation template (type 1 loop, 2 in, 3 out)
 * with its duration to the effect and hands the model back. Undo and redo swap storyboard
 * snapshots.
 */
public class AnimationChangeCommand extends EffectUpdateCommand {
    private final long animationId;
    private final int duration;
    private final int animationType;

    public AnimationChangeCommand(EditorContext editor, int index, EffectDataModel model, long animationId, int duration,
                                  int animationType) {
        super(editor, index, model, 6);
        this.animationId = animationId;
        this.duration = duration;
        this.animationType = animationType;
    }

    @Override
    public boolean executeOperation() {
        QEffect effect = getEffect();
        if (effect == null) {
            return false;
        }
        QEffect.QEffectTextAttachFileInfo info = new QEffect.QEffectTextAttachFileInfo();
        info.templateId = animationId;
        info.duration = duration;
        info.designTime = duration;
        return effect.setTextAttachFileInfo(animationType, animationId == 0 ? null : info) == 0;
    }

    public EffectDataModel getEffectDataModel() {
        return getEffectInfo();
    }
}
