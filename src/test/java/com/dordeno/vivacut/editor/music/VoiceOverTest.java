package com.dordeno.vivacut.editor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.stage.effect.record.RecordStageView;
import com.dordeno.vivacut.editor.stage.effect.toolbar.ToolStage;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

/**
 * Voice-over through the editor: the base toolbar's record item opens the record stage, a tap
 * counts down and records with the device's recorder, a second tap stops it; the recording is
 * added to the project as an audio effect and its tool stage sets its volume.
 */
public class VoiceOverTest extends EditorFixture {

    @Test
    public void recordingIsAddedAndItsVolumeSet() throws Exception {
        deviceMedia(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        tapTool(editor, 51);
        RecordStageView record = (RecordStageView) editor.getStageService().getLastStageView();
        View button = record.findViewById(R.id.recordBgIv);
        button.performClick();
        // a count-down (3, 2, 1), then the recorder runs
        until(() -> record.findViewById(R.id.recordingIv).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, record.findViewById(R.id.recordingIv).getVisibility());
        screen(editor, "VoiceOver");
        // the record button and its recording mark are drawn where the user taps
        assertTrue(button.getWidth() > 0 && record.findViewById(R.id.recordingIv).getWidth() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        button.performClick();
        until(() -> editor.getEngineService().getStoryboardHelper().getClipsAt(11).size() == 1);

        List<EffectDataModel> voices = editor.getEngineService().getStoryboardHelper().getClipsAt(11);
        assertEquals(1, voices.size());
        assertTrue(voices.get(0).getEffectPath().contains("/record_"));
        assertTrue(voices.get(0).getDestRange().getmTimeLength() >= 1500);
        assertTrue(editor.getStageService().getLastStageView() instanceof ToolStage);

        ToolStage tools = (ToolStage) editor.getStageService().getLastStageView();
        tapTool(editor, 1);
        // Robolectric drags no slider: what the volume slider's listener calls when let go at 60
        tools.getMController().applyVolume(60);
        until(() -> editor.getEngineService().getStoryboardHelper().getClipsAt(11).get(0).volume == 60);
        assertEquals(60, editor.getEngineService().getStoryboardHelper().getClipsAt(11).get(0).volume);
    }
}
