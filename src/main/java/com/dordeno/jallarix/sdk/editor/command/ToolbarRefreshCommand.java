package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;

/**
 * An effect change after which the stage toolbar is refreshed: writes the model.
 */
public class ToolbarRefreshCommand extends EffectUpdateCommand {

    public ToolbarRefreshCommand(EditorContext editor, int index, EffectDataModel model) {
        super(editor, index, model, 0);
    }
}
