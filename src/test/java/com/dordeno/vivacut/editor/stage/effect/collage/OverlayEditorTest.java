package com.dordeno.vivacut.editor.stage.effect.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.PicBean;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.mobile.supertimeline.view.SuperTimeLine;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.jallarix.sdk.editor.effect.ClipCacheFactory;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.stage.effect.collage.mask.CollageMaskUtils;
import com.dordeno.vivacut.editor.stage.effect.collage.mask.MaskStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.transform.TransformStage;
import com.dordeno.vivacut.editor.stage.effect.mask.CusMaskGestureView;
import com.dordeno.vivacut.editor.stage.effect.mask.MaskData;
import com.dordeno.vivacut.gallery.GalleryActivity;
import com.dordeno.vivacut.gallery.media.MediaFragment;
import com.dordeno.vivacut.gallery.media.adapter.MediaItemView;
import com.dordeno.vivacut.gallery.media.adapter.MediaGroupSlice;
import com.dordeno.vivacut.gallery.media.adapter.MediaListAdapter;
import com.dordeno.vivacut.explorer.b.ExplorerItemGroup;
import org.robolectric.util.ReflectionHelpers;

import com.dordeno.jallarix.sdk.constant.AssetConstants;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.vivacut.editor.stage.clipedit.qrcode.QrCodeAdjustStage;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.graphics.Color;
import com.dordeno.jallarix.sdk.editor.command.EffectChromaOperation;
import com.dordeno.vivacut.editor.stage.effect.collage.chroma.ChromaView;
import com.dordeno.vivacut.editor.stage.effect.collage.chroma.CollageChromaStageView;
import android.app.Dialog;
import android.widget.TextView;
import android.widget.Toast;
import java.time.Duration;
import java.net.URLEncoder;
import com.dordeno.vivacut.qrcode.decode.QrCodeDecoder;
import android.os.Looper;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.AdjustStage2;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.AnimatorQrCodeShareDialog;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeDbManager;
import com.dordeno.vivacut.editor.widget.AdjustSeekView;
import com.dordeno.vivacut.gallery.MediaStoreProvider;
import jallarix.engine.base.QStyle;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QKeyFrameTransformData;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.KeyframeAnimatorStageView;

/**
 * J12 and J16 through the editor as the program opens it: the overlay tool, the gallery, a picked
 * picture back in the editor as a picture-in-picture (group 20), then its tools; a clip's adjust
 * settings shared as a QR image saved to the album.
 */
public class OverlayEditorTest extends EditorFixture {

    @Test
    public void pictureInPictureTakesBlendOpacityChromaKeyMaskAndTransform() throws Exception {
        VideoEditActivity editor = editorWithOverlay(true);
        screen(editor, "CollageStage");

        // blend: the blending tool, then the fourth mode of its list
        tapTool(editor, 211);
        assertTrue(editor.getStageService().getLastStageView() instanceof OverlayStageView);
        RecyclerView modes = editor.getStageService().getLastStageView().findViewById(R.id.rc_view);
        layout(modes);
        modes.scrollToPosition(3);
        layout(modes);
        modes.findViewHolderForAdapterPosition(3).itemView.performClick();
        until(() -> effect(editor).getSubItemSource(15, 0f) != null);
        assertNotNull(effect(editor).getSubItemSource(15, 0f));
        back(editor);
        until(() -> editor.getStageService().getLastStageView() instanceof CollageStage);
        assertTrue(String.valueOf(editor.getStageService().getLastStageView()), editor.getStageService().getLastStageView() instanceof CollageStage);

        // opacity: the bar's left arrow takes a step off 100
        tapTool(editor, 212);
        Thread.sleep(600);
        editor.findViewById(R.id.seekbar_left_icon).performClick();
        until(() -> alpha(editor) < 100);
        int alpha = alpha(editor);
        assertTrue("opacity " + alpha, alpha > 0 && alpha < 100);

        // chroma key: the picker drawn on the overlay twice; the second drag keys the picture's colour
        tapTool(editor, 215);
        assertTrue(editor.getStageService().getLastStageView() instanceof CollageChromaStageView);
        ChromaView picker = find(editor.getWindow().getDecorView(), ChromaView.class);
        RectF limit = picker.getLimitRectF();
        drag(picker, limit.centerX(), limit.centerY(), 20, 20);
        until(() -> effect(editor).getSubItemEffect(1, 0f) != null);
        // its colour picture is drawn in on the engine's worker once the sub effect is there; a drag that ends before
        // (under load) keys nothing, and the user drags again
        for (int i = 0; i < 10 && chromaColor(editor) == 0; i++) {
            drag(picker, limit.centerX() + 20, limit.centerY() + 20, -20, -20);
            for (int wait = 0; wait < 20 && chromaColor(editor) == 0; wait++) {
                Thread.sleep(50);
                idle();
            }
        }
        assertEquals(Color.rgb(120, 120, 80), chromaColor(editor));
        back(editor);

        // mask: each shape in turn, the last (rectangle) feathered by its lower arrow drawn down
        tapTool(editor, 216);
        assertTrue(editor.getStageService().getLastStageView() instanceof MaskStageView);
        RecyclerView shapes = editor.getStageService().getLastStageView().findViewById(R.id.rc_view);
        RectF bound = new RectF(0, 0, 100, 100);
        for (int shape = 1; shape <= 4; shape++) {
            Thread.sleep(600);
            layout(shapes);
            shapes.findViewHolderForAdapterPosition(shape).itemView.findViewById(R.id.content_layout).performClick();
            int mode = shape;
            until(() -> CollageMaskUtils.buildMaskFromEffect(effect(editor), bound, 0).maskMode == mode);
            assertEquals(shape, CollageMaskUtils.buildMaskFromEffect(effect(editor), bound, 0).maskMode);
        }
        CusMaskGestureView gesture = find(editor.getWindow().getDecorView(), CusMaskGestureView.class);
        drag(gesture, gesture.getMaskData().centerX, gesture.getMaskData().centerY + 300, 0, 60);
        until(() -> CollageMaskUtils.buildMaskFromEffect(effect(editor), bound, 0).softness > 0);
        screen(editor, "MaskStageView");
        assertTrue(CollageMaskUtils.buildMaskFromEffect(effect(editor), bound, 0).softness > 0);
        back(editor);

        // transform: rotate turns the overlay by 90, undo turns it back
        tapTool(editor, 217);
        assertTrue(editor.getStageService().getLastStageView() instanceof TransformStage);
        rotate(editor);
        until(() -> overlay(editor).getScaleRotateViewState().mDegree == 90);
        assertEquals(90, overlay(editor).getScaleRotateViewState().mDegree, 0.01f);
        // the button is enabled once the edit is on the undo stack
        until(editor.findViewById(R.id.btn_undo)::isEnabled);
        editor.findViewById(R.id.btn_undo).performClick();
        until(() -> overlay(editor).getScaleRotateViewState().mDegree == 0);
        assertEquals(0, overlay(editor).getScaleRotateViewState().mDegree, 0.01f);
    }

    /** J15 (effects): the key frame button on an overlay, then on a text, at two play head times; the engine keeps both. */
    @Test
    public void keyFramesOnAnOverlayAndATextAtTwoTimes() throws Exception {
        VideoEditActivity editor = editorWithOverlay(false);
        keyFrameAt(editor, 500, 20, 1);
        keyFrameAt(editor, 2000, 20, 2);

        back(editor);
        editor.getPlayerService().seekWithSync(0, true);
        idle();
        tapTool(editor, 23);
        until(() -> EffectUtils.findEffect(editor.getEngineService().getStoryboard(), 3, 0) != null);
        keyFrameAt(editor, 500, 3, 1);
        keyFrameAt(editor, 2000, 3, 2);
    }

    /** The overlay's key frames picked on the timeline again and again: the play head steps from the one at its start to the next. */
    @Test
    public void pickedKeyFramesStepOnFromTheOneAtTheOverlaysStart() throws Exception {
        VideoEditActivity editor = editorWithOverlay(false);
        CollageStage stage = (CollageStage) editor.getStageService().getLastStageView();
        List<KeyFrameBean> frames = Arrays.asList(new KeyFrameBean(0, KeyFrameType.POSITION), new KeyFrameBean(1000, KeyFrameType.POSITION));
        stage.onKeyFramesChanged(new PicBean(), frames);
        idle();
        assertEquals(0, editor.getPlayerService().getPlayerCurrentTime());
        stage.onKeyFramesChanged(new PicBean(), frames);
        until(() -> editor.getPlayerService().getPlayerCurrentTime() == 1000);
        assertEquals(1000, editor.getPlayerService().getPlayerCurrentTime());
    }

    /** J15 easing: between an overlay's two key frames, the key frame animation stage's curve thumbnail, a preset picked: the first key frame keeps it. */
    @Test
    public void easeCurveOnAnOverlaysKeyFrames() throws Exception {
        VideoEditActivity editor = editorWithOverlay(false);
        keyFrameAt(editor, 500, 20, 1);
        keyFrameAt(editor, 2000, 20, 2);
        tapTool(editor, 222);
        until(() -> editor.getStageService().getLastStageView() instanceof KeyframeAnimatorStageView);
        editor.getPlayerService().seekWithSync(1000, true);
        idle();
        pickEaseCurve(editor);
        until(() -> easing(editor) != null);
        assertEquals(3, easing(editor).id);
    }

    /** The overlay deleted from its stage's toolbar, then the delete undone: the stage on the effect being edited closes. */
    @Test
    public void undoingTheDeleteOfTheEditedOverlayClosesItsStage() throws Exception {
        VideoEditActivity editor = editorWithOverlay(false);
        tapTool(editor, 214);
        until(() -> editor.getEngineService().getStoryboardHelper().getClipsAt(20).isEmpty());
        until(editor.findViewById(R.id.btn_undo)::isEnabled);
        editor.findViewById(R.id.btn_undo).performClick();
        until(() -> editor.getEngineService().getStoryboardHelper().getClipsAt(20).size() == 1);
        idle();
        assertTrue(String.valueOf(editor.getStageService().getLastStageView()), !(editor.getStageService().getLastStageView() instanceof CollageStage));
    }

    /** The overlay's stage asked for its surface once the editor is gone: the project's stream fitted to the screen. */
    @Test
    public void surfaceSizeWithTheEditorGone() throws Exception {
        VideoEditActivity editor = editorWithOverlay(false);
        CollageStage stage = (CollageStage) editor.getStageService().getLastStageView();
        ReflectionHelpers.callInstanceMethod(Activity.class, editor, "performDestroy");
        idle();
        com.dordeno.jallarix.sdk.utils.VeMSize size = stage.getSurfaceSize();
        assertTrue(size.width + "x" + size.height, size.width > 0 && size.height > 0);
    }

    private static QKeyFrameTransformData.EasingInfo easing(VideoEditActivity editor) {
        return ClipCacheFactory.getKeyFrames(effect(editor)).getPositionList().get(0).getEasingInfo();
    }

    /** The play head to time, the key frame button tapped: the effect of the group then holds count position key frames. */
    private static void keyFrameAt(VideoEditActivity editor, int time, int group, int count) throws InterruptedException {
        // player and timeline to the time, as ProgressSyncUtil moves them; the timeline scrolls on its next frame
        editor.getPlayerService().seekWithSync(time, true);
        editor.getBoardService().getTimelineService().setProgress(time);
        layout(editor.getWindow().getDecorView());
        find(editor.getWindow().getDecorView(), SuperTimeLine.class).computeScroll();
        idle();
        editor.getStageService().getEffectStageView().getButtonLayout().performClick();
        until(() -> positions(editor, group) == count);
        assertEquals(count, positions(editor, group));
    }

    private static int positions(VideoEditActivity editor, int group) {
        QEffect effect = EffectUtils.findEffect(editor.getEngineService().getStoryboard(), group, 0);
        EffectKeyFrameCollection frames = effect == null ? null : ClipCacheFactory.getKeyFrames(effect);
        return frames == null ? 0 : frames.getPositionList().size();
    }

    @Test
    public void adjustSettingsMakeAQrImageInTheAlbum() throws Exception {
        List<String> pictures = deviceMedia(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));
        QRcodeDbManager.getInstance().init(app);
        int kept = QRcodeDbManager.getInstance().getAllQRcodes().size();

        // the first clip: brightness dragged up on the adjust bar, then its QR code saved to the album
        tapTool(editor, 15);
        layout(editor.getWindow().getDecorView());
        AdjustSeekView bar = find(editor.getWindow().getDecorView(), AdjustSeekView.class);
        drag(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getWidth() * 0.4f, 0);
        until(() -> brightness(editor, 0) != 50);
        int brightness = brightness(editor, 0);
        assertTrue("brightness " + brightness, brightness > 50);
        qrStage(editor);
        tapTool(editor, 1);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(share), share instanceof AnimatorQrCodeShareDialog);
        layout(share.getWindow().getDecorView());
        Thread.sleep(600);
        share.findViewById(R.id.ll_save_local).performClick();
        until(() -> MediaStoreProvider.ROWS.size() == 3);
        assertEquals(app.getString(R.string.ve_editor_save_success), toast());
        share.dismiss();
        back(editor);
        back(editor);

        // the play head moved onto the second clip, the timeline let go (the toolbar drops its focus);
        // nothing adjusted there: share gives the limit dialog
        editor.getPlayerService().setPlayerPosition(4500, false);
        idle();
        editor.getStageService().getLastStageView().onStopTrackingTouch();
        idle();
        qrStage(editor);
        assertEquals(1, ((QrCodeAdjustStage) editor.getStageService().getLastStageView()).getIndex());
        tapTool(editor, 1);
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof com.afollestad.materialdialogs.MaterialDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // the saved album picture holds the code of the settings' address on the back end's object store
        assertTrue(QrCodeDecoder.decode((String) MediaStoreProvider.ROWS.get(2)[1]).contains(URLEncoder.encode(backend.baseUrl() + "oss/upload/", "UTF-8")));
        assertEquals(kept, QRcodeDbManager.getInstance().getAllQRcodes().size());

        // a plain picture picked through the QR list's gallery cell holds no code: refused, nothing applied
        // (one colour: binarizing it finds no code either, so the toast is the unrecognised one)
        int before = brightness(editor, 1);
        tapTool(editor, 0);
        RecyclerView codes = ((QrCodeAdjustStage) editor.getStageService().getLastStageView()).getBoardView().findViewById(R.id.recycler_view);
        layout(codes);
        codes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_content).performClick();
        idle();
        pick(editor, pictures.get(0));
        assertEquals(app.getString(R.string.ve_editor_unrecognized_qr_code), toast());
        assertEquals(before, brightness(editor, 1));
        assertEquals(kept, QRcodeDbManager.getInstance().getAllQRcodes().size());

        // the QR picture imported there the same way: the second clip gets the first one's brightness
        codes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_content).performClick();
        idle();
        pick(editor, (String) MediaStoreProvider.ROWS.get(2)[1]);
        until(() -> brightness(editor, 1) == brightness);
        assertEquals(brightness, brightness(editor, 1));
        assertEquals(kept + 1, QRcodeDbManager.getInstance().getAllQRcodes().size());
    }

    /** The adjust tool, then its QR code item (the list's last): the QR adjust stage. */
    private static void qrStage(VideoEditActivity editor) {
        if (!(editor.getStageService().getLastStageView() instanceof AdjustStage2)) {
            tapTool(editor, 15);
        }
        assertTrue(String.valueOf(editor.getStageService().getLastStageView()), editor.getStageService().getLastStageView() instanceof AdjustStage2);
        RecyclerView items = editor.getStageService().getLastStageView().findViewById(R.id.rc_view);
        layout(items);
        items.scrollToPosition(items.getAdapter().getItemCount() - 1);
        layout(items);
        items.findViewHolderForAdapterPosition(items.getAdapter().getItemCount() - 1).itemView.performClick();
        idle();
        assertTrue(String.valueOf(editor.getStageService().getLastStageView()), editor.getStageService().getLastStageView() instanceof QrCodeAdjustStage);
    }

    /** The words of the toast on show (the program's toasts show their own view 100 ms after the call). */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static int brightness(VideoEditActivity editor, int clip) {
        for (QStyle.QEffectPropertyData value : adjust(editor, clip)) {
            if (value.mID == 1) {
                return value.mValue;
            }
        }
        return -1;
    }

    private static QStyle.QEffectPropertyData[] adjust(VideoEditActivity editor, int clip) {
        return ClipRangeUtils.getEffectPropertyData(editor.getEngineService().getEngine(),
                EffectUtils.getClip(editor.getEngineService().getStoryboard(), clip), 105, AssetConstants.CLIP_PARAM_ADJUST_EFFECT_ID);
    }

    private static int chromaColor(VideoEditActivity editor) {
        QEffect chroma = effect(editor).getSubItemEffect(1, 0f);
        QStyle.QEffectPropertyData color = chroma == null ? null : chroma.getEffectPropData(EffectChromaOperation.PROP_CHROMA_COLOR);
        return color == null ? 0 : color.mValue;
    }

    private static int alpha(VideoEditActivity editor) {
        QStyle.QEffectPropertyData alpha = effect(editor).getSubItemEffect(15, 0f).getEffectPropData(1);
        return alpha == null ? 100 : alpha.mValue;
    }

    private static EffectDataModel overlay(VideoEditActivity editor) {
        return editor.getEngineService().getStoryboardHelper().getClipsAt(20).get(0);
    }

    private static QEffect effect(VideoEditActivity editor) {
        return EffectUtils.findEffect(editor.getEngineService().getStoryboard(), 20, 0);
    }

    /** A finger put down at (x, y) and drawn by (dx, dy). */
    private static void drag(View view, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    /** Two pictures on the timeline, the overlay tool, the gallery's third picture picked (its title row tried first with titleRow): the collage stage on it. */
    private VideoEditActivity editorWithOverlay(boolean titleRow) throws Exception {
        deviceMedia(3);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));
        tapTool(editor, 21);
        pick(editor, 2, null, titleRow);
        until(() -> editor.getEngineService().getStoryboardHelper().getClipsAt(20).size() == 1);
        assertEquals(1, editor.getEngineService().getStoryboardHelper().getClipsAt(20).size());
        assertTrue(editor.getStageService().getLastStageView() instanceof CollageStage);
        return editor;
    }

    /** The transform list's rotate (its third item). */
    private static void rotate(VideoEditActivity editor) {
        RecyclerView tools = editor.getStageService().getLastStageView().findViewById(R.id.rc_view);
        layout(tools);
        tools.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
    }

    /** The back key, after the click throttle's half second. */
    private static void back(VideoEditActivity editor) throws InterruptedException {
        Thread.sleep(600);
        editor.onBackPressed();
        idle();
    }

    /** The overlay gallery's title row, drawn: the folder title opens the folder list, the back icon closes it, the multi-select switch shows the board and reads Cancel, then turns back. */
    private static void titleRow(GalleryActivity gallery, Fragment galleryFragment) throws IOException {
        screen(gallery, "OverlayGallery");
        tap(gallery, R.id.gallery_title_view);
        Fragment folders = ReflectionHelpers.getField(galleryFragment, "folderFragment");
        assertTrue(folders != null && !folders.isHidden());
        tap(gallery, R.id.back_icon);
        assertTrue(folders.isHidden());
        tap(gallery, R.id.tv_select_label);
        assertEquals(gallery.getString(R.string.gallery_multiselect_collage_cancel_txt), ((TextView) gallery.findViewById(R.id.tv_select_label)).getText().toString());
        assertTrue(gallery.findViewById(R.id.board_view).isShown());
        tap(gallery, R.id.tv_select_label);
    }

    /** A finger put down on the view's middle and lifted, through the window. */
    private static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        drag(activity.getWindow().getDecorView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0, 0);
    }

    /** The gallery's picture of that path picked. */
    private static void pick(VideoEditActivity editor, String path) throws IOException {
        pick(editor, -1, path, false);
    }

    /** The gallery the editor asked for: the picture at index (newest first) or of path picked, its answer back in the editor; with titleRow, its title row tried first. */
    private static void pick(VideoEditActivity editor, int index, String path, boolean titleRow) throws IOException {
        ShadowActivity.IntentForResult forGallery = shadowOf(editor).getNextStartedActivityForResult();
        // what the editor opened before (a page it only shows) is passed over
        while (forGallery != null && !GalleryActivity.class.getName().equals(forGallery.intent.getComponent().getClassName())) {
            forGallery = shadowOf(editor).getNextStartedActivityForResult();
        }
        assertNotNull("no gallery opened", forGallery);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, forGallery.intent).setup().get();
        idle();
        Fragment galleryFragment = gallery.getSupportFragmentManager().getFragments().get(0);
        if (titleRow) {
            titleRow(gallery, galleryFragment);
        }
        List<MediaItemView> items = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        for (Fragment page : galleryFragment.getChildFragmentManager().getFragments()) {
            if (items.isEmpty() && page instanceof MediaFragment && page.getView() != null) {
                RecyclerView list = find(page.getView(), RecyclerView.class);
                items.addAll(itemViews(list));
                for (int c = 0; c < list.getChildCount(); c++) {
                    MediaGroupSlice row = ((MediaListAdapter) list.getAdapter()).getGroupSlices().get(list.getChildAdapterPosition(list.getChildAt(c)));
                    for (int i = 0; i < row.count; i++) {
                        paths.add(((ExplorerItemGroup) ReflectionHelpers.getField(list.getAdapter(), "dataSource")).getGroupItem(row.groupIndex).mediaItemList.get(row.offset + i).path);
                    }
                }
            }
        }
        items.get(path == null ? index : paths.indexOf(path)).getItemLayout().performClick();
        // a single pick (the QR list's gallery) imports the file, then answers
        for (int i = 0; i < 10 && shadowOf(gallery).getResultIntent() == null; i++) {
            SystemClock.sleep(50);
            idle();
        }
        if (shadowOf(gallery).getResultIntent() == null) {
            galleryFragment.getView().findViewById(com.dordeno.vivacut.gallery.R.id.fl_next).performClick();
            idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        shadowOf(editor).receiveResult(forGallery.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        idle();
    }
}
