package com.dordeno.vivacut.editor.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.trim.widget.VideoPlayerView;

import org.junit.Test;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Preview: the editor's preview button (bottom-start of the player) opens EditVideoPreViewActivity,
 * whose player is built over the project's storyboard. (Playing it is not checked: the editor's
 * picture clips have no length yet, so the storyboard lasts 0 ms.)
 */
public class EditorPreviewTest extends EditorFixture {

    @Test
    public void previewButtonOpensTheProject() throws Exception {
        deviceMedia(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));
        previewButton(editor.getStageContainer()).performClick();
        idle();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertNotNull("no preview opened", intent);
        assertEquals(EditVideoPreViewActivity.class.getName(), intent.getComponent().getClassName());

        EditVideoPreViewActivity preview = (EditVideoPreViewActivity) openEditor(intent);
        VideoPlayerView player = preview.findViewById(R.id.player_view);
        assertFalse(preview.isFinishing());
        // The progress text is throttled by a timer, which the in-place schedulers would run for
        // ever: from here the workers run as on a device. The player is built after a 40 ms delay.
        RxJavaPlugins.setComputationSchedulerHandler(null);
        RxAndroidPlugins.setMainThreadSchedulerHandler(null);
        for (int i = 0; i < 50 && !player.isPlayerReady(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(40));
            Thread.sleep(10);
        }
        assertTrue(player.isPlayerReady());
        assertEquals(editor.getEngineService().getStoryboard().getDuration(), player.getPlayerDuration());
        screen(preview, "EditVideoPreViewActivity");
    }

    /** The button EditorPlayerController adds over the player (it has no id). */
    private static View previewButton(ViewGroup stage) {
        for (int i = 0; i < stage.getChildCount(); i++) {
            View v = stage.getChildAt(i);
            if (v instanceof ImageView && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.ic_edit_video_preview_enter) {
                return v;
            }
        }
        throw new AssertionError("no preview button");
    }
}
