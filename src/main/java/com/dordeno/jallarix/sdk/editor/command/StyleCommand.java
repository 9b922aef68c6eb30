package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;

/**
 * A text effect's style change (colour, stroke, shadow, alignment ...): writes the model.
 */
public class StyleCommand extends EffectUpdateCommand {

    public StyleCommand(EditorContext editor, int index, EffectDataModel model) {
        super(editor, index, model, 5);
    }
}
