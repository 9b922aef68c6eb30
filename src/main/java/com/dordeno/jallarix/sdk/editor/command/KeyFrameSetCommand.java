/*
 * Adds no behaviour: PairSwapCommand copies both collections, writes the after collection on each
 * run and reports op type 42, while this type tells a single set apart.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;

/**
 * Sets an effect's key frames like PairSwapCommand (one frame set).
 */
public class KeyFrameSetCommand extends PairSwapCommand {
    public KeyFrameSetCommand(EditorContext editor, int index, EffectDataModel model, EffectKeyFrameCollection undo,
              EffectKeyFrameCollection redo) {
        super(editor, index, model, undo, redo);
    }
}
