package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;

/**
 * A text effect's animation change: writes the model and hands it back.
 */
public class AnimationChangeCommand extends EffectUpdateCommand {

    public AnimationChangeCommand(EditorContext editor, int index, EffectDataModel model) {
        super(editor, index, model, 6);
    }

    public EffectDataModel getEffectDataModel() {
        return getEffectInfo();
    }
}
