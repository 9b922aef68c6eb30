package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;

/**
 * A text effect's font change: writes the model and names the font it carries.
 */
public class FontCommand extends EffectUpdateCommand {

    public FontCommand(EditorContext editor, int index, EffectDataModel model) {
        super(editor, index, model, 10);
    }

    public String getFontFilePath() {
        EffectDataModel model = getEffectInfo();
        return model == null || model.getScaleRotateViewState() == null ? null : model.getScaleRotateViewState().getTextFontPath();
    }
}
