package com.dordeno.vivacut.editor.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.mobile.platform.template.TemplateManager;
import com.dordeno.vivacut.gallery.GalleryActivity;
import com.dordeno.vivacut.editor.stage.base.BaseStage;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageStage;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.transform.TransformStage;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import jallarix.engine.storyboard.QStoryboard;
import com.dordeno.vivacut.editor.stage.effect.collage.mask.CollageMaskUtils;
import com.dordeno.vivacut.editor.stage.effect.collage.mask.MaskStageView;
import com.dordeno.vivacut.editor.stage.effect.mask.CusMaskGestureView;
import com.dordeno.vivacut.editor.stage.effect.mask.MaskData;
import com.dordeno.vivacut.gallery.media.MediaFragment;
import com.dordeno.vivacut.gallery.media.adapter.MediaItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * The overlay jobs (J12, J15) through the editor as the program opens it.
 */
public class OverlayEditorTest extends EditorFixture {

    @Test
    public void pictureInPictureFromTheGalleryTakesBlendOpacityTransformAndMask() throws Exception {
        VideoEditActivity editor = editorWithOverlay();
        assertTrue(editor.getStageService().getLastStageView() instanceof CollageStage);
        QStoryboard storyboard = editor.getEngineService().getStoryboard();
        waitFor(() -> editor.getEngineService().getStoryboardHelper().getClipsAt(20).size() == 1);
        assertEquals(1, editor.getEngineService().getStoryboardHelper().getClipsAt(20).size());
        screen(editor, "CollageStage");

        // blend: the blending tool, then the fourth mode in its list (template ...243, free)
        clickTool(editor, R.string.ve_collage_overlay_title);
        BaseStage blend = editor.getStageService().getLastStageView();
        assertTrue(blend instanceof OverlayStageView);
        clickItem(blend, 3);
        waitFor(() -> EffectUtils.findEffect(storyboard, 20, 0).getSubItemSource(15, 0f) != null);
        screen(editor, "OverlayStageView");
        assertEquals(TemplateManager.getInstance().getFilePath(5404319552845578243L),
                EffectUtils.findEffect(storyboard, 20, 0).getSubItemSource(15, 0f).m_mediaSource.getSource());
        editor.onBackPressed();
        idle();
        assertTrue(editor.getStageService().getLastStageView() instanceof CollageStage);

        // opacity: the bar's left arrow takes one step off the full 100
        clickTool(editor, R.string.ve_collage_opaqueness_title);
        editor.findViewById(R.id.seekbar_left_icon).performClick();
        waitFor(() -> EffectUtils.findEffect(storyboard, 20, 0).getSubItemEffect(15, 0f).getEffectPropData(1).mValue < 100);
        int alpha = EffectUtils.findEffect(storyboard, 20, 0).getSubItemEffect(15, 0f).getEffectPropData(1).mValue;
        assertTrue("opacity " + alpha, alpha > 0 && alpha < 100);

        // transform: rotate turns the overlay by 90, undo turns it back
        clickTool(editor, R.string.ve_tool_transform_title);
        assertTrue(editor.getStageService().getLastStageView() instanceof TransformStage);
        clickTool(editor, R.string.ve_editor_transform_rotate);
        waitFor(() -> overlay(editor).getScaleRotateViewState().mDegree == 90);
        assertEquals(90, overlay(editor).getScaleRotateViewState().mDegree, 0.01f);
        editor.findViewById(R.id.btn_undo).performClick();
        waitFor(() -> overlay(editor).getScaleRotateViewState().mDegree == 0);
        assertEquals(0, overlay(editor).getScaleRotateViewState().mDegree, 0.01f);
        editor.onBackPressed();
        idle();

        // mask: the linear shape, then its lower feather arrow drawn down (the gesture view's touches)
        clickTool(editor, R.string.ve_collgae_mask);
        assertTrue(editor.getStageService().getLastStageView() instanceof MaskStageView);
        clickTool(editor, R.string.ve_collgae_mask_linear);
        waitFor(() -> CollageMaskUtils.buildMaskFromEffect(EffectUtils.findEffect(storyboard, 20, 0), new RectF(0, 0, 100, 100), 0).maskMode == 1);
        RectF bound = new RectF(0, 0, 100, 100);
        assertEquals(1, CollageMaskUtils.buildMaskFromEffect(EffectUtils.findEffect(storyboard, 20, 0), bound, 0).maskMode);
        CusMaskGestureView gesture = views(editor.getWindow().getDecorView(), CusMaskGestureView.class).get(0);
        float x = gesture.getMaskData().centerX;
        float y = gesture.getMaskData().centerY + 300;
        long t = SystemClock.uptimeMillis();
        gesture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        gesture.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + 10, 0));
        gesture.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, y + 60, 0));
        gesture.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + 60, 0));
        waitFor(() -> CollageMaskUtils.buildMaskFromEffect(EffectUtils.findEffect(storyboard, 20, 0), new RectF(0, 0, 100, 100), 0).softness > 0);
        screen(editor, "MaskStageView");
        MaskData mask = CollageMaskUtils.buildMaskFromEffect(EffectUtils.findEffect(storyboard, 20, 0), bound, 0);
        assertEquals(1, mask.maskMode);
        assertTrue(mask.softness > 0);
    }

    @Test
    public void keyFramesOnTheOverlayAtTwoTimes() throws Exception {
        VideoEditActivity editor = editorWithOverlay();
        waitFor(() -> editor.getEngineService().getStoryboardHelper().getClipsAt(20).size() == 1);
        View button = editor.getStageService().getEffectStageView().getButtonLayout();
        button.performClick();
        waitFor(() -> positions(editor).size() == 1);
        editor.getPlayerService().setPlayerPosition(2000, true);
        idle();
        button.performClick();
        waitFor(() -> positions(editor).size() == 2);
        screen(editor, "CollageKeyFrames");
        assertEquals(2, positions(editor).size());
        assertEquals(0, positions(editor).get(0).getRelativeTime());
        assertEquals(2000, positions(editor).get(1).getRelativeTime());
    }

    private static List<? extends com.dordeno.jallarix.sdk.editor.cache.keyframe.BaseKeyFrameModel> positions(VideoEditActivity editor) {
        EffectDataModel overlay = overlay(editor);
        return overlay.keyFrameCollection == null || overlay.keyFrameCollection.getPositionList() == null
                ? new java.util.ArrayList<>() : overlay.keyFrameCollection.getPositionList();
    }

    /** The engine's worker runs its commands on its own thread: up to 5 s for done, the main looper idled between. */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int n = 0; n < 250 && !done.getAsBoolean(); n++) {
            Thread.sleep(20);
            idle();
        }
        idle();
    }

    private static EffectDataModel overlay(VideoEditActivity editor) {
        return editor.getEngineService().getStoryboardHelper().getClipsAt(20).get(0);
    }

    /** Clicks the item at position in the stage's list. */
    static void clickItem(View stage, int position) {
        RecyclerView list = views(stage, RecyclerView.class).get(0);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        for (View v : views(item, View.class)) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("item " + position + " takes no click");
    }

    /** Two pictures on the timeline, the overlay tool clicked, a third picture picked in the gallery: the collage stage open on it. */
    private VideoEditActivity editorWithOverlay() throws Exception {
        deviceMedia(3);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));
        clickTool(editor, R.string.ve_tool_collage_title);
        ShadowActivity.IntentForResult forGallery = shadowOf(editor).getNextStartedActivityForResult();
        assertNotNull("the overlay tool opened no gallery", forGallery);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, forGallery.intent).setup().get();
        idle();
        Fragment galleryFragment = gallery.getSupportFragmentManager().getFragments().get(0);
        MediaFragment photos = (MediaFragment) galleryFragment.getChildFragmentManager().getFragments().get(1);
        List<MediaItemView> items = views(photos.getView(), MediaItemView.class);
        items.get(2).getItemLayout().performClick();
        idle();
        if (shadowOf(gallery).getResultIntent() == null) {
            galleryFragment.getView().findViewById(com.dordeno.vivacut.gallery.R.id.fl_next).performClick();
            idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        shadowOf(editor).receiveResult(forGallery.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        idle();
        return editor;
    }

    /** Clicks the tool item titled title in the stage area (its nearest clickable holder). */
    static void clickTool(Activity activity, int title) {
        String text = activity.getString(title);
        layout(activity);
        for (TextView t : views(activity.findViewById(R.id.stage_container), TextView.class)) {
            if (text.contentEquals(t.getText())) {
                View v = t;
                while (!v.hasOnClickListeners()) {
                    v = (View) v.getParent();
                }
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no tool " + text);
    }

    static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        idle();
    }

    static <T> List<T> views(View v, Class<T> type) {
        List<T> out = new java.util.ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof RecyclerView) {
            v.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            v.layout(v.getLeft(), v.getTop(), v.getLeft() + 4000, v.getTop() + v.getMeasuredHeight());
        }
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) v).getChildAt(i), type));
            }
        }
        return out;
    }
}
