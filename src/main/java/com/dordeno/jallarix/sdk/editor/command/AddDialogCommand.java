package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;

/**
 * An effect change after which the stage shows its add dialog: writes the model.
 */
public class AddDialogCommand extends EffectUpdateCommand {

    public AddDialogCommand(EditorContext editor, int index, EffectDataModel model) {
        super(editor, index, model, 0);
    }
}
