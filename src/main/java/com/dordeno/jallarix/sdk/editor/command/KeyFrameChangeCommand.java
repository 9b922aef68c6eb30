package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;

/**
 * Sets an effect's key frames like PairSwapCommand (a change of all frames).
 */
public class KeyFrameChangeCommand extends PairSwapCommand {
    public KeyFrameChangeCommand(EditorContext editor, int index, EffectDataModel model, EffectKeyFrameCollection undo,
              EffectKeyFrameCollection redo) {
        super(editor, index, model, undo, redo);
    }
}
