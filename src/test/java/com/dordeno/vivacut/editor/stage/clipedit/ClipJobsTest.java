package com.dordeno.vivacut.editor.stage.clipedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import jallarix.engine.storyboard.QStoryboard;

/**
 * The clip jobs through the editor as the program opens it on two pictures: the base toolbar's
 * tool opens its stage, whose toolbar items the user taps; the engine stand-in's storyboard shows
 * what each tool did, and the editor's undo button takes it back.
 */
public class ClipJobsTest extends EditorFixture {

    @Test
    public void splitAtTheClipStartIsRefusedAndDuplicateMakesThreeClipsUndoTwo() throws Exception {
        VideoEditActivity editor = open();
        tapTool(editor, 26);
        assertTrue(String.valueOf(editor.getStageService().getLastStageView()), editor.getStageService().getLastStageView() instanceof ClipEditStage);
        screen(editor, "ClipEditStage");

        // The playhead at the first clip's very start: the split is refused with its toast.
        tapTool(editor, 12);
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        String refused = ((TextView) toast.getView().findViewById(com.dordeno.mobile.component.utils.R.id.toast_text)).getText().toString();
        assertTrue(refused, editor.getString(R.string.ve_msg_basic_split_notavail_tip).equals(refused)
                || editor.getString(R.string.ve_editor_spilt_disable_operate).equals(refused));
        assertEquals(2, storyboard(editor).getClipCount());

        // The clip toolbar's list leaves its copy item (13) out; its duplicate is the stage's
        // onDuplicate, which runs the same action 13.
        ((ClipEditStage) editor.getStageService().getLastStageView()).onDuplicate();
        until(() -> storyboard(editor).getClipCount() == 3);
        assertEquals(3, storyboard(editor).getClipCount());
        editor.findViewById(R.id.btn_undo).performClick();
        until(() -> storyboard(editor).getClipCount() == 2);
        assertEquals(2, storyboard(editor).getClipCount());
    }

    private VideoEditActivity open() throws Exception {
        deviceMedia(2);
        Intent intent = newProject(2);
        FragmentActivity editor = openEditor(intent);
        return (VideoEditActivity) editor;
    }

    private static QStoryboard storyboard(VideoEditActivity editor) {
        return editor.getEngineService().getStoryboard();
    }
}
