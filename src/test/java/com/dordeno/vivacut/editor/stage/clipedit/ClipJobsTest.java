package com.dordeno.vivacut.editor.stage.clipedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.stage.clipedit.motiontile.MotionTileStageView;
import com.dordeno.vivacut.editor.stage.clipedit.speed.ClipSpeedStage;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset.CurveSpeedMapper;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset.MontagePreset;
import com.dordeno.vivacut.editor.stage.effect.collage.motiontile.tool.MotionTileItem;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.widget.ReverseProgressDialog;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.google.android.material.slider.Slider;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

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

        tapTool(editor, 13);
        until(() -> storyboard(editor).getClipCount() == 3);
        assertEquals(3, storyboard(editor).getClipCount());
        // the button is enabled once the edit is on the undo stack
        until(editor.findViewById(R.id.btn_undo)::isEnabled);
        editor.findViewById(R.id.btn_undo).performClick();
        until(() -> storyboard(editor).getClipCount() == 2);
        assertEquals(2, storyboard(editor).getClipCount());
    }

    @Test
    public void splitMidMuteSpeedCurvePresetAndReverseOnTwoVideos() throws Exception {
        deviceVideos(2, 6000);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2, 0));
        tapTool(editor, 26);
        // The play head mid the first clip: the split leaves 1500 + 4500 of it.
        editor.getPlayerService().setPlayerPosition(1500, false);
        idle();
        tapTool(editor, 12);
        until(() -> clips(editor).size() == 3);
        assertEquals(1500, clips(editor).get(0).getClipTrimLength());
        assertEquals(4500, clips(editor).get(1).getClipTrimLength());
        assertEquals(6000, clips(editor).get(2).getClipTrimLength());

        tapTool(editor, 14);
        until(() -> clips(editor).get(0).isMute());
        assertTrue(clips(editor).get(0).isMute());

        // Speed: its slider drawn from 1x to 2x halves the clip's time scale.
        tapTool(editor, 27);
        assertTrue(editor.getStageService().getLastStageView() instanceof ClipSpeedStage);
        screen(editor, "ClipSpeedStage");
        Slider slider = find(editor.getWindow().getDecorView(), Slider.class);
        slider.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 1000, 100);
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, slider.getTrackSidePadding() + slider.getTrackWidth() * 0.8f / 9.8f, 50, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, slider.getTrackSidePadding() + slider.getTrackWidth() * 1.8f / 9.8f, 50, 0));
        idle();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, slider.getTrackSidePadding() + slider.getTrackWidth() * 1.8f / 9.8f, 50, 0));
        until(() -> clips(editor).get(0).getTimeScale() == 0.5f);
        assertEquals(0.5f, clips(editor).get(0).getTimeScale(), 0.001f);

        // The curve tab's third preset (montage) is put on the clip.
        tapTool(editor, 11);
        RecyclerView presets = editor.findViewById(R.id.speed_curve_template_rv);
        presets.scrollToPosition(2);
        layout(presets);
        presets.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.clip_speed_curve_item).performClick();
        int montage = CurveSpeedMapper.mapClipCurveSpeed(MontagePreset.instance).curveMode;
        until(() -> clips(editor).get(0).getCurveSpeed() != null && clips(editor).get(0).getCurveSpeed().curveMode == montage);
        assertEquals(montage, clips(editor).get(0).getCurveSpeed().curveMode);

        // Back on the clip toolbar, reverse: its progress dialog ends and the clip plays the
        // reversed file the engine wrote.
        editor.onBackPressed();
        idle();
        tapTool(editor, 28);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ReverseProgressDialog);
        until(() -> clips(editor).get(0).isReversed());
        assertFalse(progress.isShowing());
        assertTrue(new File(clips(editor).get(0).getClipFilePath()).getName().startsWith("reverse_clip0"));
    }

    @Test
    public void thePreviewTakesTapsAgainOnceTheSpeedStageIsLeft() throws Exception {
        deviceVideos(2, 6000);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2, 0));
        tapTool(editor, 26);
        tapTool(editor, 27);
        assertTrue(editor.getStageService().getLastStageView() instanceof ClipSpeedStage);
        editor.onBackPressed();
        // the speed boards slide out (300 ms) before their hide hooks run
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(editor.getStageService().getLastStageView() instanceof ClipEditStage);
        assertTrue(editor.getPlayerService().getPreviewLayout().isEnabled());
    }

    @Test
    public void freezeMidClipInsertsAThreeSecondStill() throws Exception {
        deviceVideos(2, 6000);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2, 0));
        tapTool(editor, 26);
        editor.getPlayerService().setPlayerPosition(1500, false);
        idle();
        tapTool(editor, 17);
        until(() -> clips(editor).size() == 4);
        assertEquals(4, clips(editor).size());
        assertEquals(1500, clips(editor).get(0).getClipTrimLength());
        // The still is the frame saved under a name of its time; its source range is the 3 s the
        // controller gives it, its play length the engine's for a picture.
        assertTrue(clips(editor).get(1).getClipFilePath().matches(".*/\\d{8}_\\d{6}_\\d{3}\\.png"));
        assertEquals(3000, clips(editor).get(1).getSrcLength());
        assertEquals(3000, clips(editor).get(1).getClipTrimLength());
        assertEquals(4500, clips(editor).get(2).getClipTrimLength());
        // the button is enabled once the edit is on the undo stack
        until(editor.findViewById(R.id.btn_undo)::isEnabled);
        editor.findViewById(R.id.btn_undo).performClick();
        until(() -> clips(editor).size() == 2);
        assertEquals(6000, clips(editor).get(0).getClipTrimLength());
    }

    @Test
    public void motionTileOpensFromTheClipToolbarAndItsTileSwitchTurnsOff() throws Exception {
        VideoEditActivity editor = open();
        tapTool(editor, 26);
        tapTool(editor, 18);
        assertTrue(editor.getStageService().getLastStageView() instanceof MotionTileStageView);
        screen(editor, "ClipMotionTileStage");
        // The stage opens with the tile and its mirror on; the tile switch turns both rows off.
        RecyclerView rows = editor.getStageService().getLastStageView().findViewById(R.id.rc_view);
        layout(rows);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content_layout).performClick();
        CustomRecyclerViewAdapter adapter = (CustomRecyclerViewAdapter) rows.getAdapter();
        assertFalse(((MotionTileItem) adapter.getItemAt(0).getData()).selected);
        assertFalse(((MotionTileItem) adapter.getItemAt(1).getData()).enable);
    }

    /** count videos of durationMs on the device, newest first. */
    private void deviceVideos(int count, int durationMs) throws IOException {
        for (int i = 0; i < count; i++) {
            deviceVideo("clip" + i + ".mp4", durationMs, 1_700_000_000L - i);
        }
    }

    private static List<ClipModel> clips(VideoEditActivity editor) {
        return editor.getEngineService().getClipModel().getClipList();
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
