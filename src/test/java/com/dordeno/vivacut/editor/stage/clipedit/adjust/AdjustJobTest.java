package com.dordeno.vivacut.editor.stage.clipedit.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.jallarix.base.command.observer.ClipEvent;
import com.dordeno.jallarix.sdk.constant.AssetConstants;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeColorCurveCommand;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.curve.ColorSpLineView;
import com.dordeno.vivacut.editor.widget.AdjustSeekView;

import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QKeyFrameColorCurveData;
import jallarix.utils.QPoint;

/**
 * J8 (adjust) through the editor on two pictures: the base toolbar's adjust tool opens the adjust
 * stage on the first item (brightness); a drag on its bar changes that value of the clip's
 * adjust effect from its middle (50), the second clip keeps its own until "apply to all". The list's curve item opens
 * the colour curve board, whose curve drawn by the user is put on the clip.
 */
public class AdjustJobTest extends EditorFixture {

    @Test
    public void dragOnTheAdjustBarChangesTheClipsValue() throws Exception {
        deviceMedia(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));
        tapTool(editor, 15);
        assertTrue(String.valueOf(editor.getStageService().getLastStageView()), editor.getStageService().getLastStageView() instanceof AdjustStage2);
        layout(editor.getWindow().getDecorView());
        screen(editor, "AdjustStage2");

        AdjustSeekView bar = find(editor.getWindow().getDecorView(), AdjustSeekView.class);
        long t = SystemClock.uptimeMillis();
        // From the thumb (brightness 50, the middle) towards the right end.
        float x = bar.getWidth() * 0.9f;
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        idle();
        // While dragging, the value tip over the thumb shows the value as a sized text.
        TextView tip = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.seekbar_pop_tv_tip);
        assertTrue(tip.isShown() && tip.getHeight() > 0 && tip.getText().length() > 0);
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        until(() -> brightness(editor, 0) != 50);
        int value = brightness(editor, 0);
        assertTrue(value > 50);
        assertEquals(50, brightness(editor, 1));

        // "Apply to all", shown under the slider, gives the second clip the first one's values.
        View applyAll = editor.findViewById(R.id.apply_all_ll);
        assertTrue(applyAll.getHeight() > 0 && clickText(applyAll, editor.getString(R.string.ve_vscale_Apply_all_clips)));
        until(() -> brightness(editor, 1) == value);
        assertEquals(value, brightness(editor, 1));
        assertEquals(value, brightness(editor, 0));
    }

    @Test
    public void theCurveItemsTopKnotDrawnDownPutsAColourCurveOnTheClip() throws Exception {
        deviceMedia(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));
        tapTool(editor, 15);
        RecyclerView items = editor.getStageService().getLastStageView().findViewById(R.id.rc_view);
        items.scrollToPosition(10);
        layout(items);
        // The curve item's title reads as words, not as its resource name ("Param adjust curve title").
        assertEquals("Curve", ((TextView) items.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.title)).getText().toString());
        items.findViewHolderForAdapterPosition(10).itemView.performClick();
        idle();

        // The curve's square lies 8 dp in from the left and top and 32 dp from the right and
        // bottom; its top knot (255, 255) drawn half down the square maps to (255, about 127).
        layout(editor.getWindow().getDecorView());
        ColorSpLineView curve = find(editor.getWindow().getDecorView(), ColorSpLineView.class);
        float dp = curve.getResources().getDisplayMetrics().density;
        float right = curve.getWidth() - 32 * dp;
        float half = (8 * dp + curve.getHeight() - 32 * dp) / 2;
        long t = SystemClock.uptimeMillis();
        curve.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, 8 * dp, 0));
        curve.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, right, half, 0));
        curve.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, right, half, 0));
        until(() -> curve(editor, 0) != null);
        QPoint top = curve(editor, 0).values[0].rgb[1];
        assertEquals(255, top.x, 1);
        assertEquals(127, top.y, 1);
        assertNull(curve(editor, 1));
    }

    /**
     * A drag on the curve (the finger still down) is put on the clip after its 100 ms pause on the
     * main thread, as the stage's other edits: while the main thread's clock stands still, nothing
     * reaches the clip from another thread.
     */
    @Test
    public void aCurveDragIsPutOnTheClipFromTheMainThread() throws Exception {
        deviceMedia(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));
        tapTool(editor, 15);
        RecyclerView items = editor.getStageService().getLastStageView().findViewById(R.id.rc_view);
        items.scrollToPosition(10);
        layout(items);
        items.findViewHolderForAdapterPosition(10).itemView.performClick();
        idle();
        layout(editor.getWindow().getDecorView());
        ColorSpLineView curve = find(editor.getWindow().getDecorView(), ColorSpLineView.class);
        float dp = curve.getResources().getDisplayMetrics().density;
        float right = curve.getWidth() - 32 * dp;
        long t = SystemClock.uptimeMillis();
        curve.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, 8 * dp, 0));
        curve.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, right, (8 * dp + curve.getHeight() - 32 * dp) / 2, 0));
        Thread.sleep(300);
        idle();
        assertNull(curve(editor, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        until(() -> curve(editor, 0) != null);
        assertEquals(127, curve(editor, 0).values[0].rgb[1].y, 1);
    }

    @Test
    public void anUntouchedClipsSharedSettingOnTheFirstClipLeavesApplyAllOff() throws Exception {
        deviceMedia(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));
        tapTool(editor, 15);
        View applyAll = editor.findViewById(R.id.apply_all_ll);
        assertFalse(applyAll.isClickable());

        // A QR-shared setting of an untouched clip (default values, no curve) put on the first clip
        // as the QR code stage does: neither clip has a curve, so they still match.
        AtomicBoolean applied = new AtomicBoolean();
        editor.getEngineService().getClipModel().addObserver((ClipEvent) op -> applied.set(op instanceof ChangeColorCurveCommand));
        QStyle.QEffectPropertyData[] values = ClipRangeUtils.getEffectPropertyData(editor.getEngineService().getEngine(),
                editor.getEngineService().getStoryboard().getClip(1), 105, AssetConstants.CLIP_PARAM_ADJUST_EFFECT_ID);
        editor.getEngineService().getClipModel().applyEffectKeyFrames(0, values, values, null, null, 0, 0);
        until(applied::get);
        assertTrue(applied.get());
        assertFalse(applyAll.isClickable());
    }

    private static QKeyFrameColorCurveData curve(VideoEditActivity editor, int clip) {
        return ClipRangeUtils.getColorCurveData(editor.getEngineService().getEngine(),
                editor.getEngineService().getStoryboard().getClip(clip), 106, AssetConstants.COLOR_CURVE_EFFECT_ID);
    }

    private static int brightness(VideoEditActivity editor, int clip) {
        QStyle.QEffectPropertyData[] values = ClipRangeUtils.getEffectPropertyData(editor.getEngineService().getEngine(),
                editor.getEngineService().getStoryboard().getClip(clip), 105, AssetConstants.CLIP_PARAM_ADJUST_EFFECT_ID);
        for (QStyle.QEffectPropertyData value : values == null ? new QStyle.QEffectPropertyData[0] : values) {
            if (value.mID == 1) {
                return value.mValue;
            }
        }
        return 50;
    }
}
