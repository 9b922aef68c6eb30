package com.dordeno.vivacut.editor.stage.clipedit.ratio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.jallarix.sdk.editor.clipops.command.MirrorClipCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.RotateClipCommand;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.stage.clipedit.transform.TransformStageView;

import org.junit.Test;

import jallarix.engine.clip.QEffect;

/**
 * J7 through the editor on two pictures (320 x 240): the base toolbar's canvas tool opens the
 * ratio stage, whose 9:16 and then 1:1 presets size the stream; the clip's transform stage mirrors
 * and flips the clip.
 */
public class CanvasJobsTest extends EditorFixture {

    @Test
    public void ratioNineSixteenThenSquareSizeTheStreamAndTransformMirrorsAndFlips() throws Exception {
        deviceMedia(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));
        // A new project takes its stream size from its first clip.
        assertEquals(new VeMSize(320, 240), editor.getEngineService().getStreamSize());

        tapTool(editor, 2);
        assertTrue(editor.getStageService().getLastStageView() instanceof RatioStage);
        screen(editor, "RatioStage");
        tapItem(editor, 3);
        assertEquals(new VeMSize(480, 853), editor.getEngineService().getStreamSize());
        tapItem(editor, 1);
        assertEquals(new VeMSize(480, 480), editor.getEngineService().getStreamSize());

        editor.onBackPressed();
        idle();
        tapTool(editor, 26);
        tapTool(editor, 25);
        assertTrue(editor.getStageService().getLastStageView() instanceof TransformStageView);
        tapItem(editor, 0);
        tapItem(editor, 1);
        QEffect transform = ClipRangeUtils.getClipEffect(editor.getEngineService().getStoryboard().getClip(0), ClipRangeUtils.GROUP_TRANSFORM, 0);
        assertEquals(1, transform.getEffectPropData(RotateClipCommand.PROP_MIRROR).mValue);
        assertEquals(1, transform.getEffectPropData(MirrorClipCommand.PROP_FLIP).mValue);
    }

    /** Taps the item at position of the shown stage's list; taps come 600 ms apart (clicks are throttled). */
    private static void tapItem(VideoEditActivity editor, int position) throws InterruptedException {
        RecyclerView list = editor.getStageService().getLastStageView().findViewById(R.id.rc_view);
        layout(list);
        list.scrollToPosition(position);
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        until(() -> false);
        Thread.sleep(600);
    }
}
