package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;

/**
 * An effect change whose only news is whether it succeeded: writes the model.
 */
public class ResultCommand extends EffectUpdateCommand {

    public ResultCommand(EditorContext editor, int index, EffectDataModel model) {
        super(editor, index, model, 0);
    }
}
