package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;

/**
 * An effect change that names a template title (the effect's unique id): writes the model.
 */
public class TemplateTitleCommand extends EffectUpdateCommand {

    public TemplateTitleCommand(EditorContext editor, int index, EffectDataModel model) {
        super(editor, index, model, 0);
    }

    public String getTemplateTitle() {
        EffectDataModel model = getEffectInfo();
        return model == null ? null : model.getUniqueId();
    }
}
