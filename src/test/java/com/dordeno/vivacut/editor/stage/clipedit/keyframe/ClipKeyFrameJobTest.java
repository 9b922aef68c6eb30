package com.dordeno.vivacut.editor.stage.clipedit.keyframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dordeno.jallarix.sdk.editor.ClipKeyFrame;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.mobile.supertimeline.plug.clip.ClipView;
import com.dordeno.mobile.supertimeline.view.SuperTimeLine;
import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditStage;
import com.dordeno.vivacut.editor.stage.clipedit.clip.ClipEditStageView;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

/**
 * J15 (clip part) through the editor on two pictures: in the clip tool, the key frame button adds a
 * key frame of the clip's transform at the play head, and again after a seek; the engine keeps
 * both, in time order; the clip toolbar's key frame animator (45) then opens on the clip and reads
 * both key frames back.
 */
public class ClipKeyFrameJobTest extends EditorFixture {

    @Test
    public void keyFramesAtTwoTimesAreKeptOnTheClip() throws Exception {
        deviceMedia(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));
        layout(editor.getWindow().getDecorView());
        tapTool(editor, 26);
        assertTrue(editor.getStageService().getLastStageView() instanceof ClipEditStage);
        ClipKeyFrameHelper button = editor.getStageService().getKeyFrameStageView();

        editor.getPlayerService().seekWithSync(500, true);
        idle();
        button.getKeyFrameLayout().performClick();
        until(() -> keyFrames(editor).size() == 1);
        editor.getPlayerService().seekWithSync(2000, true);
        idle();
        button.getKeyFrameLayout().performClick();
        until(() -> keyFrames(editor).size() == 2);
        List<ClipKeyFrame> kept = keyFrames(editor);
        assertEquals(2, kept.size());
        assertTrue(kept.get(0).relativeTime + " " + kept.get(1).relativeTime, kept.get(0).relativeTime < kept.get(1).relativeTime);

        // the timeline back on the first key frame: the clip's marks show, the button offers delete
        // and a tap removes it; a second tap adds it again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        editor.getBoardService().getTimelineService().setProgress(500);
        SuperTimeLine timeline = find(editor.getWindow().getDecorView(), SuperTimeLine.class);
        timeline.computeScroll();
        idle();
        String first = editor.getEngineService().getClipModel().getClipList().get(0).getClipKey();
        for (int i = 0; i < timeline.getChildCount(); i++) {
            if (timeline.getChildAt(i) instanceof ClipView && first.equals(((ClipView) timeline.getChildAt(i)).getBean().engineId)) {
                assertEquals(View.VISIBLE, ((ClipView) timeline.getChildAt(i)).getClipKeyFrameView().getVisibility());
            }
        }
        button.getKeyFrameLayout().performClick();
        until(() -> keyFrames(editor).size() == 1);
        assertEquals(1, keyFrames(editor).size());
        button.getKeyFrameLayout().performClick();
        until(() -> keyFrames(editor).size() == 2);

        tapTool(editor, 45);
        assertTrue(editor.getStageService().getLastStageView() instanceof ClipEditStageView);
        ClipEditStageView animator = (ClipEditStageView) editor.getStageService().getLastStageView();
        assertEquals(2, animator.getTimePoints(null).size());
        screen(editor, "ClipKeyFrameAnimatorStage");
    }

    @SuppressWarnings("unchecked")
    private static List<ClipKeyFrame> keyFrames(VideoEditActivity editor) {
        Object frames = editor.getEngineService().getStoryboard().getClip(0).getProperty(ClipRangeUtils.PROP_CLIP_KEYFRAMES);
        return frames instanceof List ? (List<ClipKeyFrame>) frames : java.util.Collections.emptyList();
    }
}
