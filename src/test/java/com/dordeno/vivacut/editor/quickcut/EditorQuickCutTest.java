/*
 * Drives quick cut from the editor and from the gallery. The first test opens QuickCutActivity
 * through the toolbar. It fakes a reorder through the adapter's move callback and a left-handle
 * drag with synthetic touch events, takes the activity's result intent and hands it back to the
 * editor. It then polls until the storyboard and the clip model show the new order. storyboardPath
 * reads paths from the engine's storyboard, and clipPath reads them from the clip model, so the
 * two are checked one by one. waitFor here never fails by itself; it only pumps the looper for a
 * while.
 */
package com.dordeno.vivacut.editor.quickcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.jallarix.sdk.editor.clipops.ClipUtils;
import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.quickcut.model.QCClipItem;
import com.dordeno.vivacut.editor.quickcut.widget.QCClipItemAdapter;
import com.dordeno.vivacut.editor.quickcut.widget.QCClipItemVH;
import com.dordeno.vivacut.editor.widget.timeline.HandleView;
import com.dordeno.vivacut.router.model.ClipModelForQC;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * J18: the base toolbar's "Quick cut" (after its first-time tip) opens QuickCutActivity with the
 * editor's clips; the user drags the first clip below the second and taps Done; the editor gets
 * the clips back in the new order: the storyboard and the editor's clip list hold them second, first.
 */
public class EditorQuickCutTest extends EditorFixture {

    @Test
    public void reorderedClipsComeBackToTheEditor() throws Exception {
        deviceMedia(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));
        // Paths recorded before the reorder, to compare with the order that comes back.
        String first = clipPath(editor, 0);
        String second = clipPath(editor, 1);

        clickText(editor.findViewById(R.id.rc_view), editor.getString(R.string.ve_tool_quick_cut_title));
        idle();
        // The first use shows a tip dialog, whose confirm button must be tapped before quick cut
        // starts.
        Dialog tip = ShadowDialog.getLatestDialog();
        clickText(tip.getWindow().getDecorView(), editor.getString(R.string.ve_subtitle_text_confirm));
        idle();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertNotNull("quick cut did not open", started);
        // The editor must start quick cut for result with request code 122; the same intent is
        // used later to hand the result back.
        assertEquals(122, started.requestCode);

        QuickCutActivity quickCut = (QuickCutActivity) openEditor(started.intent);
        screen(quickCut, "QuickCutActivity");
        RecyclerView clips = quickCut.findViewById(R.id.timeline_rv);
        // A fixed layout makes the row holders exist for the lookups and touch events below.
        clips.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        clips.layout(0, 0, 1080, 1920);
        QCClipItemAdapter adapter = (QCClipItemAdapter) clips.getAdapter();
        assertEquals(2, adapter.getClipList().size());
        // Robolectric has no drag gesture: this is what the ItemTouchHelper's callback calls when
        // the drag of row 0 ends on row 1.
        adapter.onItemMoved(0, 1, clips.findViewHolderForAdapterPosition(0));
        // A condition that is never true makes waitFor simply pump the looper for 500 ms, giving
        // the engine time to swap.
        waitFor(() -> false, 500); // the engine's worker swaps the clips
        // row 0 (the second picture, 3 s) selected, its left handle drawn 100 px in: its end stays
        QCClipItemVH row = (QCClipItemVH) clips.findViewHolderForAdapterPosition(0);
        // Selecting the row shows its trim handles, and laying out again places them before their
        // position is read.
        row.itemView.performClick();
        idle();
        clips.layout(0, 0, 1080, 1920);
        float x = find(row.getTimeLine(), HandleView.class).getLeftHandleRectF().centerX();
        long t = SystemClock.uptimeMillis();
        // A down at the handle's centre, a move 100 px to the right 50 ms later, and an up at 100
        // ms, all at y 50, make a drag of the left handle.
        row.getTimeLine().onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
        row.getTimeLine().onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 100, 50, 0));
        row.getTimeLine().onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 100, 50, 0));
        waitFor(() -> false, 500);
        quickCut.findViewById(R.id.finish_tv).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(quickCut).getResultCode());
        // The result intent carries the clips, in their new order, under this key.
        List<ClipModelForQC> back = shadowOf(quickCut).getResultIntent().getParcelableArrayListExtra("intent_key_quick_cut_clip_list");
        assertEquals(second, back.get(0).getFilepath());
        assertEquals(first, back.get(1).getFilepath());

        // Handed back with the request's own intent, as the editor would receive it when quick cut
        // finishes.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(quickCut).getResultIntent());
        // The storyboard is updated asynchronously, so the test waits up to 5 s for the second
        // path to reach index 0.
        waitFor(() -> second.equals(storyboardPath(editor, 0)), 5000);
        assertEquals(2, editor.getEngineService().getStoryboard().getClipCount());
        assertEquals(second, storyboardPath(editor, 0));
        assertEquals(first, storyboardPath(editor, 1));
        // the editor's clip list and its timeline follow the new order too
        waitFor(() -> second.equals(clipPath(editor, 0)), 5000);
        assertEquals(second, clipPath(editor, 0));
        assertEquals(first, clipPath(editor, 1));
        assertEquals(second, editor.getBoardService().getTimelineService().getClipList().get(0).filePath);
        com.dordeno.jallarix.sdk.editor.cache.ClipModel trimmed = editor.getEngineService().getClipModel().getClipList().get(0);
        // Moving the left handle inward trims the start, so the trim start is above 0.
        assertTrue(trimmed.getClipTrimStart() > 0);
        // The end does not move: for example, a start of 412 with a length of 2587 adds up to
        // 2999, which passes because the delta is 1.
        assertEquals(3000, trimmed.getClipTrimStart() + trimmed.getClipTrimLength(), 1); // the drag's ms are truncated
    }

    /** The gallery's Quick cut button on two pictures: the rows hold the pictures' 3 s. */
    @Test
    public void galleryQuickCutRowsHavePictureLengths() throws Exception {
        deviceMedia(2);
        // A one-element array lets the callback store the intent, since a lambda cannot assign a
        // local variable.
        Intent[] quickCut = new Intent[1];
        newProject(1, (gallery, items) -> {
            items.get(0).getItemLayout().performClick();
            items.get(1).getItemLayout().performClick();
            idle();
            // With two pictures selected, the gallery's quick cut button starts QuickCutActivity
            // with them, and the callback captures that intent.
            gallery.findViewById(com.dordeno.vivacut.gallery.R.id.fl_quick_cut_tv).performClick();
            idle();
            quickCut[0] = shadowOf(gallery).getNextStartedActivity();
        });
        QuickCutActivity activity = (QuickCutActivity) openEditor(quickCut[0]);
        screen(activity, "QuickCutFromGallery");
        List<QCClipItem> rows = ((QCClipItemAdapter) ((RecyclerView) activity.findViewById(R.id.timeline_rv)).getAdapter()).getClipList();
        // Each picture's row is 3000 ms long.
        assertEquals(3000, rows.get(0).getClip().getClipTrimLength());
        assertEquals(3000, rows.get(1).getClip().getClipTrimLength());
    }

    private static String storyboardPath(VideoEditActivity editor, int index) {
        // Converts the engine's clip at index into a ClipModel, so its path can be read the same
        // way as from the clip model list.
        return ClipUtils.toClipModel(editor.getEngineService().getStoryboard().getClip(index), index).getClipFilePath();
    }

    private interface Cond {
        boolean holds();
    }

    /**
     * Unlike a failing wait, this returns quietly when the time runs out, and the caller's
     * assertions report any failure; it idles once more at the end so work posted during the last
     * check also runs.
     */
    private static void waitFor(Cond c, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!c.holds() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    private static String clipPath(VideoEditActivity editor, int index) {
        // Reads from the engine service's clip model list, which is updated apart from the
        // storyboard.
        return editor.getEngineService().getClipModel().getClipList().get(index).getClipFilePath();
    }
}
