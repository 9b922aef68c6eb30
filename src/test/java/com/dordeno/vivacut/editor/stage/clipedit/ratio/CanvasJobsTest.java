package com.dordeno.vivacut.editor.stage.clipedit.ratio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.jallarix.sdk.editor.clipops.command.MirrorClipCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.RotateClipCommand;
import com.dordeno.jallarix.sdk.model.editor.NewClipBgData;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.stage.background.BackgroundBoardView;
import com.dordeno.vivacut.editor.stage.clipedit.transform.TransformStageView;
import com.dordeno.vivacut.editor.widget.transform.RectView;
import com.dordeno.vivacut.gallery.GalleryActivity;
import com.dordeno.vivacut.ui.colorlwheel.ColorWheelItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import jallarix.engine.clip.QEffect;

/**
 * J7 through the editor on two pictures (320 x 240): the base toolbar's canvas tool opens the
 * ratio stage, whose 9:16, 2:1, original and 1:1 presets size the stream; the clip's transform stage
 * mirrors, flips, rotates (that clip only) and fits the clip. The background board puts a colour, blur and a picture picked
 * in the gallery on the clip.
 */
public class CanvasJobsTest extends EditorFixture {

    @Test
    public void ratioPresetsSizeTheStreamAndTransformMirrorsFlipsRotatesAndFits() throws Exception {
        deviceMedia(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));
        // A new project takes its stream size from its first clip.
        assertEquals(new VeMSize(320, 240), editor.getEngineService().getStreamSize());

        tapTool(editor, 2);
        assertTrue(editor.getStageService().getLastStageView() instanceof RatioStage);
        screen(editor, "RatioStage");
        tapItem(editor, 3);
        assertEquals(new VeMSize(480, 853), editor.getEngineService().getStreamSize());
        // 2:1, then "Original" gives back the pictures' own size.
        tapItem(editor, 7);
        assertEquals(new VeMSize(960, 480), editor.getEngineService().getStreamSize());
        tapItem(editor, 0);
        assertEquals(new VeMSize(320, 240), editor.getEngineService().getStreamSize());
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

        // Rotate turns the clip a quarter; fit scales the 240-high picture turned into the 480 square.
        tapItem(editor, 2);
        until(() -> transform.getEffectPropData(RotateClipCommand.PROP_ROTATION).mValue == 9000);
        assertEquals(9000, transform.getEffectPropData(RotateClipCommand.PROP_ROTATION).mValue);
        QEffect other = ClipRangeUtils.getClipEffect(editor.getEngineService().getStoryboard().getClip(1), ClipRangeUtils.GROUP_TRANSFORM, 0);
        assertTrue(other == null || other.getEffectPropData(RotateClipCommand.PROP_ROTATION) == null
                || other.getEffectPropData(RotateClipCommand.PROP_ROTATION).mValue == 0);
        int scale = transform.getEffectPropData(0).mValue;
        tapItem(editor, 3);
        until(() -> transform.getEffectPropData(0).mValue != scale);
        assertNotEquals(scale, transform.getEffectPropData(0).mValue);
    }

    @Test
    public void backgroundColourBlurAndAGalleryPicture() throws Exception {
        deviceMedia(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));
        tapTool(editor, 16);
        BackgroundBoardView board = find(editor.getWindow().getDecorView(), BackgroundBoardView.class);
        screen(editor, "BackgroundBoardView");
        RecyclerView list = board.findViewById(R.id.background_recycler);

        tapBackground(list, 4);
        assertEquals(NewClipBgData.ClipBgType.COLOR, background(editor).clipBgType);
        assertEquals(editor.getResources().getColor(ColorWheelItem.presetColors[0]), background(editor).colorArray[0]);
        tapBackground(list, 2);
        assertEquals(NewClipBgData.ClipBgType.BLUR, background(editor).clipBgType);
        assertEquals(50, background(editor).blurLen);

        // The custom picture item opens the gallery (request 120); its pick is the background.
        tapBackground(list, ColorWheelItem.presetColors.length + ColorWheelItem.gradientColors.length + 6);
        ShadowActivity.IntentForResult forGallery = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(120, forGallery.requestCode);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, forGallery.intent).setup().get();
        idle();
        itemViews(gallery.getSupportFragmentManager().getFragments().get(0).getView()).get(1).getItemLayout().performClick();
        until(() -> shadowOf(gallery).getResultIntent() != null);
        shadowOf(editor).receiveResult(forGallery.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        until(() -> background(editor).clipBgType == NewClipBgData.ClipBgType.PICTURE);
        // The gallery hands on its own copy of a still picture.
        assertTrue(background(editor).imagePath, new File(background(editor).imagePath).getName().startsWith("pic1"));
    }

    private static NewClipBgData background(VideoEditActivity editor) {
        return ClipRangeUtils.getClipBgData(editor.getEngineService().getEngine(), editor.getEngineService().getStoryboard().getClip(0));
    }

    private static void tapBackground(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        until(() -> false);
    }

    /** The transform frame's outline, given its rect alone, is drawn along that rect. */
    @Test
    public void transformOutlineShowsOnItsRect() {
        RectView outline = new RectView(app);
        outline.setRect(new RectF(10, 10, 90, 90));
        outline.layout(0, 0, 100, 100);
        Bitmap shot = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        outline.draw(new Canvas(shot));
        assertNotEquals(0, shot.getPixel(10, 50));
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
