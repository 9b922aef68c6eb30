/*
 * Checks the conversions and effect-manager calls the overlay's mask and key frame stages rely on.
 * Setup adds one 3000 ms overlay, with first range value 1000, to an 8000 ms main clip in group
 * 20. CollageMaskUtils turns a MaskData, measured against CLIP_BOUND, into engine mask parameters
 * and rebuilds it from the live effect. Other tests apply key frames, sub-item sources, plugins
 * and QR key frames, and read the engine effect back. Unlike the sibling test, the tests pass the
 * cached overlay model itself, not a copy. One editor context serves both the clip insert and the
 * effect manager.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.mask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.dordeno.jallarix.base.command.event.ClipEventDispatcher;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.editor.EffectMaskModel;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.OpacityModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.PositionModel;
import com.dordeno.jallarix.sdk.editor.clipops.InsertType;
import com.dordeno.jallarix.sdk.editor.TestEditor;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.editor.clipops.command.InsertClipsCommand;
import com.dordeno.jallarix.sdk.editor.command.ClipCacheManager;
import com.dordeno.jallarix.sdk.editor.effect.ClipCacheFactory;
import com.dordeno.jallarix.sdk.editor.command.EffectChromaOperation;
import com.dordeno.jallarix.sdk.editor.command.MaskEffectOperation;
import com.dordeno.jallarix.sdk.editor.command.ParamKeyFrameCommand;
import com.dordeno.jallarix.sdk.editor.command.RangeEffect;
import com.dordeno.jallarix.sdk.editor.command.SubItemSourceEffect;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.AttributeKeyFrameModel;
import com.dordeno.jallarix.sdk.editor.frame.ThePluginModel;
import com.dordeno.jallarix.sdk.editor.qrcode.AnimatorQRcodeModel;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.StorageInfoManager;
import com.dordeno.vivacut.editor.stage.effect.mask.MaskData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import jallarix.engine.clip.QEffect;
import jallarix.engine.storyboard.QStoryboard;

/**
 * The rules the overlay's mask and key frame stages rest on: a mask drawn on the overlay (mode,
 * centre, radii, rotation, feather, invert) becomes the engine's mask parameters and reads back
 * the same, removing it and undoing work through the effect manager; key frames given at two
 * times in any order are kept in time order; blend, opacity and chroma key go on the overlay's sub
 * items; an animator QR code's key frames and a plugin's attribute key frames go on the effect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OverlayMaskAndKeyFrameTest {

    private static final int COLLAGE_GROUP = 20;
    /**
     * The clip's area on screen: 400 wide, 300 high, centred at (300, 250). Mask centres and radii
     * below are measured in this space.
     */
    private static final RectF CLIP_BOUND = new RectF(100, 100, 500, 400);

    private EngineWorker worker;
    /**
     * Shared with the worker; await puts a new latch in it before each edit.
     */
    private final AtomicReference<CountDownLatch> done = new AtomicReference<>();

    /**
     * One context is used for both the clip insert and the effect manager, so both act on the same
     * editor.
     */
    private final EditorContext editor = TestEditor.context();

    private ClipCacheManager effects;

    @Before
    public void setUp() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // AppHolder is static across tests, so it is set only once.
        if (AppHolder.getApplication() == null) {
            AppHolder.init(app);
        }
        StorageInfoManager.getInstance().init(app, "VideoEditor");
        EditorManager.getInstance().init(app, new EditorManager.Options.Builder().build());
        worker = TestEditor.worker(done);
        String prjPath = ProjectManager.getInstance().createNewProject(app, null, null);
        // Marked ready before the manager is built and the clip inserted, since both work on the
        // current storyboard.
        ProjectManager.getInstance().markReady(prjPath);
        effects = new ClipCacheManager(editor, new ClipEventDispatcher(), worker);
        ClipModel clip = new ClipModel();
        clip.setClipFilePath(video("main.mp4", 8000));
        await(() -> worker.submit(new InsertClipsCommand(editor, 0, Arrays.asList(clip), InsertType.EDITOR_INSERT)));

        EffectDataModel overlay = new EffectDataModel();
        overlay.groupId = COLLAGE_GROUP;
        overlay.setEffectPath(video("overlay.mp4", 3000));
        overlay.setDestRange(new VeRange(1000, 3000));
        // Not awaited through the latch; the loop below waits for the overlay instead.
        effects.setClipAt(0, COLLAGE_GROUP, overlay);
        // Polls for at most 5 s, idling the main looper so the posted add lands, and then checks
        // that exactly one overlay arrived.
        long end = System.currentTimeMillis() + 5000;
        while (effects.getClipsAt(COLLAGE_GROUP).isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, effects.getClipsAt(COLLAGE_GROUP).size());
    }

    @Test
    public void aMaskDrawnOnTheOverlayReadsBackFromTheEngineAndGoesAndComesBackWithUndo() throws Exception {
        EffectDataModel overlay = effects.getClipsAt(COLLAGE_GROUP).get(0);
        // a linear mask off the centre, turned 30 degrees, feathered, not inverted
        MaskData drawn = new MaskData();
        drawn.maskMode = 1;
        // With the bound centred at (300, 250), this centre lies 40 to the right of it and 30
        // above it.
        drawn.centerX = 340;
        drawn.centerY = 220;
        drawn.radius = 60;
        drawn.radiusX = 100;
        drawn.rotation = 30;
        drawn.softness = 3000;
        drawn.invert = false;
        // Flagged as changed before conversion, both here and for the removal below.
        drawn.maskChanged = true;
        // The last argument is the clip's rotation, 0 here.
        EffectMaskModel param = CollageMaskUtils.toEffectParam(drawn, CLIP_BOUND, 0);
        assertEquals(1011, param.maskType);
        // 30 degrees goes into the engine's parameter as 3000, 30 × 100.
        assertEquals(3000, param.rotation);
        assertEquals(0, param.reverse);
        // The empty model is the old state, so undo would take the mask off.
        await(() -> effects.setEffectSource(0, overlay, param, new EffectMaskModel(), 0));

        // Centre and radii must come back within half a unit and rotation within 0.01, since the
        // values go through the engine's representation and back.
        MaskData read = CollageMaskUtils.buildMaskFromEffect(effect(), CLIP_BOUND, 0);
        assertEquals(1, read.maskMode);
        assertEquals(340, read.centerX, 0.5f);
        assertEquals(220, read.centerY, 0.5f);
        assertEquals(60, read.radius, 0.5f);
        assertEquals(100, read.radiusX, 0.5f);
        assertEquals(30, read.rotation, 0.01f);
        assertEquals(3000, read.softness);
        assertFalse(read.invert);

        // the clip turned by 90: the mask keeps its place on screen
        MaskData turned = CollageMaskUtils.buildMaskFromEffect(effect(), CLIP_BOUND, 90);
        // Read back with the clip rotation at 90, the mask's rotation is expected as the
        // normalized 30 + 90 = 120.
        assertEquals(CollageMaskUtils.normalizeAngle(120), turned.rotation, 0.01f);

        // no mask (mode 0) removes it; undo brings the linear one back
        MaskData none = new MaskData();
        none.maskMode = 0;
        none.maskChanged = true;
        none.centerX = CLIP_BOUND.centerX();
        none.centerY = CLIP_BOUND.centerY();
        // Mode 0 converts to maskType 1010, against 1011 for the linear mask.
        EffectMaskModel removal = CollageMaskUtils.toEffectParam(none, CLIP_BOUND, 0);
        assertEquals(1010, removal.maskType);
        // The linear mask's parameters are the old state, so undo brings it back with softness
        // 3000.
        await(() -> effects.setEffectSource(0, overlay, removal, param, 0));
        assertEquals(0, CollageMaskUtils.buildMaskFromEffect(effect(), CLIP_BOUND, 0).maskMode);
        await(worker::undo);
        MaskData back = CollageMaskUtils.buildMaskFromEffect(effect(), CLIP_BOUND, 0);
        assertEquals(1, back.maskMode);
        assertEquals(3000, back.softness);
    }

    @Test
    public void keyFramesAtTwoTimesAreKeptInTimeOrder() throws Exception {
        EffectDataModel overlay = effects.getClipsAt(COLLAGE_GROUP).get(0);
        // The 2000 ms frame is listed before the 500 ms one on purpose; the checks expect 500
        // first.
        ArrayList<PositionModel> positions = new ArrayList<>(Arrays.asList(
                new PositionModel(2000, 2000, 0.8f, 0.7f), new PositionModel(500, 500, 0.2f, 0.3f)));
        ArrayList<OpacityModel> opacities = new ArrayList<>(Arrays.asList(new OpacityModel(500, 500, 40f)));
        EffectKeyFrameCollection frames = new EffectKeyFrameCollection(positions, new ArrayList<>(), new ArrayList<>(),
                opacities, new ArrayList<>());
        // The overlay is passed as both models.
        await(() -> effects.setKeyFrames(0, overlay, overlay, null, frames, false, false, 0, 0));

        EffectKeyFrameCollection kept = ClipCacheFactory.getKeyFrames(effect());
        assertNotNull(kept);
        assertEquals(2, kept.getPositionList().size());
        // Read back sorted: index 0 is the 500 ms frame with centre x 0.2, and index 1 is the 2000
        // ms frame with centre y 0.7.
        assertEquals(500, kept.getPositionList().get(0).getRelativeTime());
        assertEquals(0.2f, kept.getPositionList().get(0).getCenterX(), 0f);
        assertEquals(2000, kept.getPositionList().get(1).getRelativeTime());
        assertEquals(0.7f, kept.getPositionList().get(1).getCenterY(), 0f);
        assertEquals(40f, kept.getOpacityList().get(0).getDegree(), 0.01f);
        await(worker::undo);
        // The overlay had no key frames before, so undo leaves none.
        assertTrue(ClipCacheFactory.getKeyFrames(effect()) == null);
    }

    @Test
    public void blendOpacityAndChromaKeyGoOnTheOverlaysSubItemsAndOpacityUndoes() throws Exception {
        EffectDataModel overlay = effects.getClipsAt(COLLAGE_GROUP).get(0);
        String multiply = "assets_android://jallarix/imageeffect/0x4B000000000F0003.xyt";
        // The blend source goes onto sub item 15 of the overlay's effect, and its path is read
        // back from there.
        await(() -> effects.setClipParams(0, overlay, new RangeEffect.RangeInfo(0x4B000000000F0003L, multiply), null));
        assertEquals(multiply, effect().getSubItemSource(15, 0f).m_mediaSource.getSource());

        await(() -> effects.setClipCrop(0, overlay, 40, 100, true, true));
        // Property 1 of sub item 15 reads 40 after the call and 100 after undo, the two numbers
        // passed to setClipCrop.
        assertEquals(40, effect().getSubItemEffect(15, 0f).getEffectPropData(1).mValue);
        await(worker::undo);
        assertEquals(100, effect().getSubItemEffect(15, 0f).getEffectPropData(1).mValue);

        await(() -> effects.setSubItemSource(0, overlay, new SubItemSourceEffect.SubItemSource(0x4B00000000010001L,
                "assets_android://jallarix/imageeffect/0x4B00000000010001.xyt"), null));
        // The reference is kept, so the checks below see the scale and colour edits only if they
        // change this same sub-item effect.
        QEffect chroma = effect().getSubItemEffect(1, 0f);
        assertNotNull(chroma);
        await(() -> effects.setClipScale(0, overlay, 25f, -1f));
        // 25 becomes 2500 in property 4, 25 × 100.
        assertEquals(2500, chroma.getEffectPropData(4).mValue);
        int green = 0xFF00FF00;
        // The colour array starts with the full ARGB green; the check expects that whole value in
        // the chroma colour property.
        await(() -> effects.setMaskPoints(0, overlay, null, new int[]{green, 0, 255, 0},
                MaskEffectOperation.FrameParams.moveStop, true, false));
        assertEquals(green, chroma.getEffectPropData(EffectChromaOperation.PROP_CHROMA_COLOR).mValue);
    }

    @Test
    public void anAnimatorQrCodesKeyFramesAndAPluginsAttributeKeyFramesGoOnTheOverlay() throws Exception {
        EffectDataModel overlay = effects.getClipsAt(COLLAGE_GROUP).get(0);
        AnimatorQRcodeModel code = new AnimatorQRcodeModel();
        // Two position frames, at 0 and 1000.
        code.setKeyframecollection(new EffectKeyFrameCollection(new ArrayList<>(Arrays.asList(
                new PositionModel(0, 0, 0.1f, 0.1f), new PositionModel(1000, 1000, 0.9f, 0.9f))),
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>()));
        await(() -> effects.setQRcode(0, overlay, code, new AnimatorQRcodeModel()));
        assertEquals(1000, ClipCacheFactory.getKeyFrames(effect()).getPositionList().get(1).getRelativeTime());
        // The overlay had no key frames before the QR code, so undo leaves none.
        await(worker::undo);
        assertTrue(ClipCacheFactory.getKeyFrames(effect()) == null);

        int subType = EffectPropertyUtils.getAvailableSubType(ProjectManager.getInstance().getStoryboard(), COLLAGE_GROUP, 0);
        // On an overlay with no plugin, the first free sub type is 2001.
        assertEquals(2001, subType);
        await(() -> effects.setPluginFlag(0, overlay, new ThePluginModel("assets_android://jallarix/plugin/blur.xyt", subType), true));
        HashMap<String, List<AttributeKeyFrameModel>> frames = new HashMap<>();
        // Given out of order: relative time 800 with value 60 first, then relative time 200 with
        // value 20.
        frames.put("radius", new ArrayList<>(Arrays.asList(new AttributeKeyFrameModel(1800, 800, "radius", 60),
                new AttributeKeyFrameModel(1200, 200, "radius", 20))));
        await(() -> effects.updateKeyFrame(overlay, 0, new ParamKeyFrameCommand.ParamSpec(frames, subType, -1, 0), null));
        List<AttributeKeyFrameModel> read = EffectPropertyUtils.getAttributeKeyFrames(
                ProjectManager.getInstance().getStoryboard(), COLLAGE_GROUP, 0, subType, "radius");
        assertEquals(2, read.size());
        // Read back in time order, 200 then 800, so index 1 holds the value 60.
        assertEquals(200, read.get(0).getRelativeTime());
        assertEquals(60, read.get(1).getValue(), 0);
        // Once the plugin takes 2001, the next free sub type is 2002.
        assertEquals(2002, EffectPropertyUtils.getAvailableSubType(ProjectManager.getInstance().getStoryboard(), COLLAGE_GROUP, 0));
    }

    /**
     * The overlay's live engine effect, index 0 of group 20 in the current storyboard.
     */
    private QEffect effect() {
        return EffectUtils.getStoryboardEffect(ProjectManager.getInstance().getStoryboard(), COLLAGE_GROUP, 0);
    }

    /**
     * Arms a latch of one, runs the edit, fails unless it reaches zero within 5 s, then drains the
     * main looper before the caller checks.
     */
    private void await(Runnable edit) throws InterruptedException {
        done.set(new CountDownLatch(1));
        edit.run();
        assertTrue(done.get().await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a 16-byte file so the path exists; the shadow retriever, keyed by absolute path,
     * supplies the duration and a 1280 × 720 video track.
     */
    private static String video(String name, int durationMs) throws Exception {
        File file = new File(ApplicationProvider.getApplicationContext().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[16]);
        }
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        return path;
    }
}
