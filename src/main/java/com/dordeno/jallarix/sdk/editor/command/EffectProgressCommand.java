/*
 * Carries an effect's new value through EffectUpdateCommand, which clones and writes the model
 * with op type 0; progress is not written to the engine here, only kept for readers.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;

/**
 * An effect's value (progress) change: writes the model and names the effect and value.
 */
public class EffectProgressCommand extends EffectUpdateCommand {

    private final int progress;

    public EffectProgressCommand(EditorContext editor, int index, EffectDataModel model, int progress) {
        super(editor, index, model, 0);
        this.progress = progress;
    }

    /**
     * Reads a fresh clone of the model, so this is null only when the command was built with a
     * null model.
     */
    public String getEffectId() {
        EffectDataModel model = getEffectInfo();
        return model == null ? null : model.getUniqueId();
    }

    public int getProgress() {
        return progress;
    }
}
