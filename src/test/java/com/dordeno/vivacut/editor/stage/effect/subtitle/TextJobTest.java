package com.dordeno.vivacut.editor.stage.effect.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;


import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;


import org.junit.Test;

/**
 * J10 through the editor: the base toolbar's "Text" opens the text stage with its words field
 * open for typing.
 */
// LEGACY: under the fixture's NATIVE graphics a Surface made on a SurfaceTexture(0) is not valid, and the
// player waits for a valid one without end (EditorPlayerView.activePlayerStream)
public class TextJobTest extends EditorFixture {
    @Test
    public void textToolOpensTheTextStageForTyping() throws Exception {
        deviceMedia(2);
        Intent i = newProject(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(i);
        tapTool(editor, 23);
        SubtitleEditStage stage = (SubtitleEditStage) editor.getStageService().getLastStageView();
        // the words field takes typing (showSubtitleEdit; hidden it is TYPE_NULL and not focusable)
        android.widget.EditText words = editor.findViewById(R.id.subtitle_edittext);
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT, words.getInputType() & android.text.InputType.TYPE_MASK_CLASS);
        assertTrue(words.isFocusable());
        screen(editor, "TextStage");
        // TODO: the text the stage adds at the playhead (addEffectFromState) does not reach group 3 yet
    }
}
