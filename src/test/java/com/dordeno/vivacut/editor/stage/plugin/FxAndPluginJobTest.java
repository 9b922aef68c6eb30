package com.dordeno.vivacut.editor.stage.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.mobile.supertimeline.ActionState;
import com.dordeno.mobile.supertimeline.bean.RangeAdjust;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.plug.Alignment;
import com.dordeno.vivacut.editor.framework.PluginCenterFragment;
import com.dordeno.vivacut.editor.stage.colorpanel.ColorPanelStage;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageStage;
import com.dordeno.vivacut.editor.stage.effect.glitch.GlitchStageView;
import com.dordeno.vivacut.editor.stage.plugin.board.callbacks.ColorPluginView;
import com.dordeno.vivacut.editor.timeline.TimelineMapper;
import com.dordeno.vivacut.editor.util.FilePathValidator;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.gallery.GalleryActivity;
import com.dordeno.vivacut.gallery.media.MediaFragment;
import com.dordeno.vivacut.gallery.media.adapter.MediaItemView;
import com.dordeno.vivacut.ui.color.ColorEditorLayout;
import com.google.android.material.slider.Slider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * J14 through the editor on two pictures: the glitch tool lists the back end's FX; a tap downloads one,
 * a long press puts it on from the playhead, and its end drawn on the timeline changes its length. On an
 * overlay the plugin tool opens the plugin list, a plugin from it is added and one of its attributes,
 * at the template's default, changed.
 */
public class FxAndPluginJobTest extends EditorFixture {

    @Test
    public void glitchHeldOnTheClipsThenItsEndDraggedIn() throws Exception {
        deviceMedia(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));
        tapTool(editor, 50);
        assertTrue(editor.getStageService().getLastStageView() instanceof GlitchStageView);
        GlitchStageView stage = (GlitchStageView) editor.getStageService().getLastStageView();
        RecyclerView list = stage.findViewById(R.id.rc_view);
        layout(list);
        assertEquals(2, list.getAdapter().getItemCount());

        // a tap downloads the first; held, it goes on from the playhead while the player plays
        press(list, MotionEvent.ACTION_DOWN, 50);
        press(list, MotionEvent.ACTION_UP, 200);
        TemplateItem shake = (TemplateItem) ((CustomRecyclerViewAdapter) list.getAdapter()).getItemAt(0).getData();
        until(() -> !FilePathValidator.isMissingFile(shake.getXytInfo()));
        press(list, MotionEvent.ACTION_DOWN, 600);
        until(() -> glitches(editor).size() == 1);
        // held a second more while it plays: let go, it ends where the playhead got to
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        press(list, MotionEvent.ACTION_UP, 200);
        until(() -> glitches(editor).get(0).getRange().getmTimeLength() < 6000);
        screen(editor, "GlitchStageView");
        assertEquals(1, glitches(editor).size());
        assertEquals(shake.getXytInfo().filePath, glitches(editor).get(0).getEffectPath());
        assertEquals(0, glitches(editor).get(0).getRange().getmPosition());
        int held = glitches(editor).get(0).getRange().getmTimeLength();
        assertTrue("length " + held, held >= 1000 && held <= 1300);

        // its end drawn in on the timeline to 2 s
        TrackItemBean bean = TimelineMapper.fillTemplate(glitches(editor).get(0), null);
        stage.adjustItemBean(bean, new RangeAdjust(0, 0, 2000), 0, ActionState.Ing, Alignment.Right);
        stage.adjustItemBean(bean, new RangeAdjust(0, 0, 2000), 0, ActionState.End, Alignment.Right);
        until(() -> glitches(editor).get(0).getRange().getmTimeLength() == 2000);
        assertEquals(2000, glitches(editor).get(0).getRange().getmTimeLength());
        assertEquals(1, editor.getEngineService().getStoryboardHelper().getClipsAt(6).size());
    }

    @Test
    public void pluginFromTheListOnAnOverlayTakesAChangedAttribute() throws Exception {
        VideoEditActivity editor = blurOnAnOverlay();

        View stage = editor.getStageService().getLastStageView();
        layout(stage);
        assertTrue(clickText(stage, "Radius"));
        idle();
        Slider slider = find(editor.findViewById(R.id.volume_seek_view), Slider.class);
        // the radius starts at the template's default
        assertEquals(30, slider.getValue(), 0.01f);
        layout(editor.getWindow().getDecorView());
        screen(editor, "AttributeStageView");
        long t = SystemClock.uptimeMillis();
        float y = slider.getHeight() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, slider.getWidth() * 0.8f, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, slider.getWidth() * 0.8f, y, 0));
        until(() -> property(editor, 1) > 60);
        int radius = property(editor, 1);
        assertTrue("radius " + radius, radius > 60 && radius <= 100);
    }

    @Test
    public void colourAttributePicksAColourTheColourManagerKeeps() throws Exception {
        VideoEditActivity editor = blurOnAnOverlay();
        View stage = editor.getStageService().getLastStageView();
        layout(stage);
        assertTrue(clickText(stage, "Color"));
        idle();
        View decor = editor.getWindow().getDecorView();
        ColorPluginView board = find(decor, ColorPluginView.class);
        layout(decor);
        // the editor item opens the colour editor: the colour set on its sliders is kept, then applied
        board.findViewById(R.id.editor).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ColorEditorLayout) dialog.findViewById(R.id.colorEditorLayout)).setColorResult(0xFF336699);
        dialog.findViewById(R.id.color_add_img).performClick();
        dialog.findViewById(R.id.color_done_tv).performClick();
        until(() -> property(editor, 3) == 0xFF336699);
        assertEquals(0xFF336699, property(editor, 3));

        // the palette's last item, "add", opens the colour manager, which lists the kept colour
        RecyclerView palette = board.findViewById(R.id.selector);
        layout(palette);
        palette.findViewHolderForAdapterPosition(palette.getAdapter().getItemCount() - 1).itemView.performClick();
        until(() -> find(decor, ColorPanelStage.class) != null);
        ColorPanelStage manager = find(decor, ColorPanelStage.class);
        assertNotNull("no colour manager", manager);
        until(() -> find(manager, RecyclerView.class).getAdapter().getItemCount() == 1);
        layout(manager);
        screen(editor, "ColorPanelStage");
        assertEquals(1, find(manager, RecyclerView.class).getAdapter().getItemCount());
    }

    /** Two pictures and a third as an overlay, the Blur plugin from the plugin list put on it: its attribute stage. */
    private VideoEditActivity blurOnAnOverlay() throws Exception {
        deviceMedia(3);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));
        tapTool(editor, 21);
        pick(editor, 2);
        until(() -> editor.getEngineService().getStoryboardHelper().getClipsAt(20).size() == 1);
        assertTrue(editor.getStageService().getLastStageView() instanceof CollageStage);

        // nothing on the overlay yet: the plugin tool opens the plugin list
        tapTool(editor, 240);
        assertTrue(editor.getStageService().getLastStageView() instanceof PluginStage);
        PluginCenterFragment center = null;
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof PluginCenterFragment) center = (PluginCenterFragment) f;
        }
        assertNotNull("no plugin list", center);
        layout(center.getView());
        screen(editor, "PluginCenterFragment");
        // main-thread work is posted from here, as on a device (the attribute stage lists what it loads once built)
        io.reactivex.android.plugins.RxAndroidPlugins.reset();
        assertTrue(clickText(center.getView(), "Blur"));
        until(() -> editor.getStageService().getLastStageView() instanceof AttributeStageView);
        assertTrue(String.valueOf(editor.getStageService().getLastStageView()), editor.getStageService().getLastStageView() instanceof AttributeStageView);
        return editor;
    }

    private static List<EffectDataModel> glitches(VideoEditActivity editor) {
        return editor.getEngineService().getStoryboardHelper().getClipsAt(6);
    }

    /** A property (1 the radius, 3 the colour) of the overlay's first plugin as the engine holds it. */
    private static int property(VideoEditActivity editor, int id) {
        jallarix.engine.clip.QEffect plugin = EffectPropertyUtils.getSubItemEffect(editor.getEngineService().getStoryboard(), 20, 0,
                EffectPropertyUtils.getSubItemSources(editor.getEngineService().getStoryboard(), 20, 0, 2001, 3000).get(0).m_nEffctSubType);
        return (int) EffectPropertyUtils.getPropertyValue(plugin, id);
    }

    /** A finger put down on (or lifted from) the list's first item, then the clock moved on by ms. */
    private static void press(RecyclerView list, int action, long ms) {
        // a frame first: the list laid out as the window lays it out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The gallery the editor asked for: the picture at index (newest first) picked, its answer back in the editor. */
    private static void pick(VideoEditActivity editor, int index) {
        ShadowActivity.IntentForResult forGallery = shadowOf(editor).getNextStartedActivityForResult();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, forGallery.intent).setup().get();
        idle();
        Fragment galleryFragment = gallery.getSupportFragmentManager().getFragments().get(0);
        for (Fragment page : galleryFragment.getChildFragmentManager().getFragments()) {
            if (page instanceof MediaFragment && page.getView() != null) {
                List<MediaItemView> items = itemViews(page.getView());
                if (items.size() > index) {
                    items.get(index).getItemLayout().performClick();
                    break;
                }
            }
        }
        idle();
        if (shadowOf(gallery).getResultIntent() == null) {
            galleryFragment.getView().findViewById(com.dordeno.vivacut.gallery.R.id.fl_next).performClick();
            idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        shadowOf(editor).receiveResult(forGallery.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        idle();
    }
}
