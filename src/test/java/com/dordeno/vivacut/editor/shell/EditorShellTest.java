package com.dordeno.vivacut.editor.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dordeno.mobile.supertimeline.view.SuperTimeLine;
import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditStage;
import com.dordeno.vivacut.editor.stage.playback.ToolStageView;
import com.dordeno.vivacut.editor.thumbnail.ThumbParams;
import com.dordeno.vivacut.editor.widget.EditorKeyFrameCopyDeleteView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import jallarix.engine.storyboard.QStoryboard;

/** J5: the editor opened on two picked pictures: timeline, play, seek, delete a clip with the board's button, undo, redo. */
public class EditorShellTest extends EditorFixture {
    @Test
    public void twoClipsPlaySeekDeleteUndoRedo() throws Exception {
        deviceMedia(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));
        screen(editor, "VideoEditActivity");
        QStoryboard storyboard = editor.getEngineService().getStoryboard();
        assertEquals(2, storyboard.getClipCount());
        assertTrue(editor.getStageService().getLastStageView() instanceof ToolStageView);
        // opening the project is no edit: nothing to undo or redo
        View undo = editor.findViewById(R.id.btn_undo);
        View redo = editor.findViewById(R.id.btn_redo);
        assertFalse(undo.isEnabled() || redo.isEnabled());
        // the title bar's draft entry (the only project: the movie entry) reads as words, not its string's name
        assertEquals("My movies", ((TextView) editor.findViewById(R.id.btn_draft)).getText().toString());
        // the title bar's close button and a tool's icon and title show, not covered by the unselected item's foreground
        View tool = ((RecyclerView) editor.getStageService().getLastStageView().findViewById(R.id.rc_view)).getChildAt(0);
        for (View v : new View[]{editor.findViewById(R.id.btn_close), tool.findViewById(R.id.icon), tool.findViewById(R.id.common_tool_title)}) {
            assertTrue(v.isShown() && v.getWidth() > 12 && v.getHeight() > 12);
        }
        assertEquals(PixelFormat.TRANSPARENT, tool.getForeground().getCurrent().getOpacity());

        View play = editor.findViewById(R.id.play_btn);
        tap(play);
        assertTrue(editor.getPlayerService().isPlaying());
        tap(play);
        assertFalse(editor.getPlayerService().isPlaying());

        drag(find(editor.getWindow().getDecorView(), SuperTimeLine.class), 540, 440);
        assertTrue(editor.getPlayerService().getPlayerCurrentTime() > 0);

        tapTool(editor, 26);
        assertTrue(editor.getStageService().getLastStageView() instanceof ClipEditStage);
        View delete = find(editor.getWindow().getDecorView(), EditorKeyFrameCopyDeleteView.class).findViewById(R.id.delete_img);
        assertTrue(delete.isShown() && delete.isEnabled());
        tap(delete);
        until(() -> storyboard.getClipCount() == 1);
        assertEquals(1, storyboard.getClipCount());
        until(undo::isEnabled);
        assertFalse(redo.isEnabled());
        // undo swaps the engine's storyboard: it is read again after each step
        tap(undo);
        until(() -> editor.getEngineService().getStoryboard().getClipCount() == 2 && redo.isEnabled());
        assertEquals(2, editor.getEngineService().getStoryboard().getClipCount());
        assertTrue(redo.isEnabled() && !undo.isEnabled());
        tap(redo);
        until(() -> editor.getEngineService().getStoryboard().getClipCount() == 1);
        assertEquals(1, editor.getEngineService().getStoryboard().getClipCount());
    }

    /** The editor recreated from its saved state after its process was killed: its thumbnail loader is registered again. */
    @Test
    public void editorRestoredInANewProcessLoadsThumbnails() throws Exception {
        deviceMedia(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));
        Bundle state = new Bundle();
        ReflectionHelpers.callInstanceMethod(editor, "onSaveInstanceState", ReflectionHelpers.ClassParameter.from(Bundle.class, state));
        // a new process: Glide not set up, nothing of the editor's registered
        Glide.tearDown();
        ReflectionHelpers.setStaticField(VideoEditActivity.class, "glideRegistered", false);
        VideoEditActivity restored = Robolectric.buildActivity(VideoEditActivity.class, editor.getIntent()).create(state).start().postCreate(state).resume().get();
        idle();
        ThumbParams thumb = new ThumbParams(96, 96, 0, restored.getEngineService().getProjectPath(), restored.getEngineService().getEngine());
        assertFalse(Glide.get(app).getRegistry().getModelLoaders(thumb).isEmpty());
    }

    /** A tap, then what it posts (the player toggles 40 ms later); taps come 600 ms apart (clicks are throttled to one per 500 ms). */
    static void tap(View view) throws InterruptedException {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Thread.sleep(600);
    }

    /** A finger drawn across the view from x0 to x1 at its middle. */
    static void drag(View view, float x0, float x1) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y, 0));
        idle();
    }
}
