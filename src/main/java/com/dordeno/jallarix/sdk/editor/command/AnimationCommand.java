/*
 * Records which side (in or out) and what length a text effect's animation was set to, for the
 * effect at an index of the model's group. It adds no executeOperation of its own, so running it
 * is whatever EffectUpdateCommand does with op type 6. The two getters let listeners read the
 * change afterwards.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;

/**
 * A text effect's in or out animation length (progress) change: writes the model.
 */
public class AnimationCommand extends EffectUpdateCommand {

    private final boolean animationIn;
    private final int progress;

    public AnimationCommand(EditorContext editor, int index, EffectDataModel model, boolean animationIn, int progress) {
        super(editor, index, model, 6);
        this.animationIn = animationIn;
        this.progress = progress;
    }

    public boolean isAnimationIn() {
        return animationIn;
    }

    public int getProgress() {
        return progress;
    }
}
