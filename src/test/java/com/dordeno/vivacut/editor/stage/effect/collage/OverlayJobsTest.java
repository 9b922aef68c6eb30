/*
 * Runs overlay edits end to end against an in-process editor under Robolectric. Setup builds a
 * project with one 8000 ms main clip and two overlay clips in group 20. Each test then makes
 * effect-manager calls and checks the engine's live storyboard effects. Every edit goes through
 * await, so edits and undos run one at a time and each is finished before the next check. copy(i)
 * hands each call a separate model built from the cached overlay, while effect(i) reads the engine
 * effect itself. The video files hold 16 bytes; their duration and size come only from shadow
 * metadata.
 */
package com.dordeno.vivacut.editor.stage.effect.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.dordeno.jallarix.base.command.event.ClipEventDispatcher;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.constant.AssetConstants;
import com.dordeno.jallarix.sdk.editor.TestEditor;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.InsertType;
import com.dordeno.jallarix.sdk.editor.clipops.command.InsertClipsCommand;
import com.dordeno.jallarix.sdk.editor.command.ClipCacheManager;
import com.dordeno.jallarix.sdk.editor.frame.ThePluginModel;
import com.dordeno.jallarix.sdk.editor.qrcode.ParamAdjustModel;
import com.dordeno.jallarix.sdk.editor.qrcode.QRcodeType;
import com.dordeno.jallarix.sdk.model.StylePositionModel;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.StorageInfoManager;
import com.dordeno.mobile.platform.StartedProgram;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.QrPayloadTest;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeDbManager;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QEffect;

/**
 * The overlay jobs through the calls the overlay stages make on the editor's effect manager (the
 * stages themselves are not in the build yet): two picture-in-picture overlays on a clip; a
 * plugin's attribute changed; the adjust settings of one overlay made into a QR code, read back
 * from its image and applied to the other. The transform's rotate is tried in OverlayEditorTest.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayJobsTest extends StartedProgram {

    /**
     * The one group every overlay here is filed under; setup, copy and effect all look overlays up
     * by it, so it must match the groupId set on each overlay.
     */
    private static final int COLLAGE_GROUP = 20;

    /**
     * The same reference is handed to TestEditor.worker; await puts a fresh latch in it before
     * each edit, so a count from an earlier edit cannot satisfy a later wait.
     */
    private final AtomicReference<CountDownLatch> done = new AtomicReference<>();
    private EngineWorker worker;
    private ClipCacheManager effects;

    @Before
    public void twoOverlaysOnAClip() throws Exception {
        // AppHolder is static and outlives a single test, so it is initialised only when nothing
        // has set it yet.
        if (AppHolder.getApplication() == null) {
            AppHolder.init(app);
        }
        StorageInfoManager.getInstance().init(app, "VideoEditor");
        EditorManager.getInstance().init(app, new EditorManager.Options.Builder().build());
        worker = TestEditor.worker(done);
        // The project must exist and be marked ready before the clip insert and the effect
        // manager, which both work on the current storyboard.
        ProjectManager.getInstance().markReady(ProjectManager.getInstance().createNewProject(app, null, null));
        effects = new ClipCacheManager(TestEditor.context(), new ClipEventDispatcher(), worker);
        ClipModel clip = new ClipModel();
        clip.setClipFilePath(video("main.mp4", 8000));
        // Awaited so the overlays are added to a storyboard that already holds the main clip.
        await(() -> worker.submit(new InsertClipsCommand(TestEditor.context(), 0, Arrays.asList(clip), InsertType.EDITOR_INSERT)));
        for (int i = 0; i < 2; i++) {
            EffectDataModel overlay = new EffectDataModel();
            overlay.groupId = COLLAGE_GROUP;
            overlay.setEffectPath(video("pip" + i + ".mp4", 3000));
            // The first value is 0 for overlay 0 and 1000 for overlay 1; the second value is 3000
            // for both.
            overlay.setDestRange(new VeRange(1000 * i, 3000));
            ScaleRotateViewState state = new ScaleRotateViewState();
            // The first two values, 640 and 360, are half the 1280 × 720 size that video() gives
            // every file.
            state.mPosInfo = new StylePositionModel(640, 360, 400, 300);
            overlay.setScaleRotateViewState(state);
            effects.setClipAt(i, COLLAGE_GROUP, overlay);
            // setClipAt is not awaited through the latch, so this polls up to 250 × 20 ms, about 5
            // s, idling the main looper each pass so posted results land. With "<= i", overlay 1
            // waits until the group holds 2.
            for (int n = 0; n < 250 && effects.getClipsAt(COLLAGE_GROUP).size() <= i; n++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // Fails here if the poll above ran out before both overlays arrived.
        assertEquals(2, effects.getClipsAt(COLLAGE_GROUP).size());
    }

    @Test
    public void aPluginAddedToTheOverlayTakesAChangedAttributeAndUndoes() throws Exception {
        // as AttributePresenter.applyFrameEffect: the plugin on the first free sub type
        int subType = EffectPropertyUtils.getAvailableSubType(ProjectManager.getInstance().getStoryboard(), COLLAGE_GROUP, 0);
        // The same path goes into the model that adds the plugin and into both models of the pair,
        // so all three address one plugin.
        String blur = "assets_android://jallarix/plugin/blur.xyt";
        await(() -> effects.setPluginFlag(0, copy(0), new ThePluginModel(blur, subType), true));
        // as PluginPresenter.updateAttributes: the new value applied, the old one kept for undo
        ThePluginModel after = new ThePluginModel(blur, subType);
        // The checks below read property 1 of the plugin's sub item: 70 once after is applied and
        // 30 after undo, the values held by after and before.
        after.setAttributes(Collections.singletonList(new ThePluginModel.Attribute(70, 1)));
        ThePluginModel before = new ThePluginModel(blur, subType, Collections.singletonList(new ThePluginModel.Attribute(30, 1)));
        await(() -> effects.setPluginPair(0, copy(0), after, before));
        assertEquals(70, effect(0).getSubItemEffect(subType, 0f).getEffectPropData(1).mValue);
        // Undo applies before, the second model of the pair.
        await(worker::undo);
        assertEquals(30, effect(0).getSubItemEffect(subType, 0f).getEffectPropData(1).mValue);
    }

    @Test
    public void anOverlaysAdjustSettingsGoThroughAQrImageOntoTheOtherOverlay() throws Exception {
        // The database must be ready before shareAndRead, whose saved record is queried below.
        QRcodeDbManager.getInstance().init(app);
        long adjust = AssetConstants.CLIP_PARAM_ADJUST_EFFECT_ID;
        // With no effect given, these are the adjust effect's starting values; 11 entries are
        // expected.
        QStyle.QEffectPropertyData[] defaults = EffectPropertyUtils.getPropertyData(engine(), null, adjust);
        assertEquals(11, defaults.length);
        // A second, separate read, so changing adjusted leaves defaults as the old values.
        QStyle.QEffectPropertyData[] adjusted = EffectPropertyUtils.getPropertyData(engine(), null, adjust);
        // Only the first two slots change, id 1 to 80 and id 2 to 35; the other nine keep their
        // defaults.
        adjusted[0] = new QStyle.QEffectPropertyData(1, 80);
        adjusted[1] = new QStyle.QEffectPropertyData(2, 35);
        await(() -> effects.setPropertyData(0, copy(0), adjusted, defaults, null, null, 0, 0));

        // as EffectStageBase.getParamAdjustModel, then the share dialog's upload and QR image
        ParamAdjustModel shared = new ParamAdjustModel();
        // Read from overlay 0's live effect, so the model carries what the engine actually stored.
        shared.setDataArray(EffectPropertyUtils.getPropertyData(engine(), effect(0), adjust));
        shared.setColorCurve(EffectPropertyUtils.getColorCurveData(effect(0)));
        shared.setEngineVersion(327691);
        shared.setType(QRcodeType.TYPE_PARAM_ADJUST.getType());
        // The model's JSON goes out through a QR PNG in the cache directory, and the decoded
        // record comes back.
        QRcodeInfo info = QrPayloadTest.shareAndRead(app, new Gson().toJson(shared), new File(app.getCacheDir(), "adjust_qr.png"));
        assertNotNull(info);
        assertTrue(QRcodeDbManager.getInstance().getQRcodesByType(QRcodeType.TYPE_PARAM_ADJUST.getType()).stream()
                .anyMatch(q -> info.json.equals(q.json)));

        // as EffectStageBase.applyQRcodeParamAdjust on the other overlay
        ParamAdjustModel model = new Gson().fromJson(info.json, ParamAdjustModel.class);
        // Applied to overlay 1, with overlay 1's current values and colour curve as the old state
        // and the record's id passed along.
        await(() -> effects.setPropertyData(1, copy(1), model.getDataArray(), EffectPropertyUtils.getPropertyData(engine(), effect(1), adjust),
                model.getColorCurve(), EffectPropertyUtils.getColorCurveData(effect(1)), info._id, 0));
        QStyle.QEffectPropertyData[] applied = EffectPropertyUtils.getPropertyData(engine(), effect(1), adjust);
        // Slot by slot, overlay 1 must now hold the same ids and values as adjusted, 80 and 35 in
        // its first two slots.
        for (int i = 0; i < adjusted.length; i++) {
            assertEquals(adjusted[i].mID, applied[i].mID);
            assertEquals(adjusted[i].mValue, applied[i].mValue);
        }
    }

    /**
     * Builds a new model from the cached overlay at index, which must be 0 or 1, so the manager
     * gets an object apart from the cache's own.
     */
    private EffectDataModel copy(int index) {
        EffectDataModel model = new EffectDataModel();
        model.copyFrom(effects.getClipsAt(COLLAGE_GROUP).get(index));
        return model;
    }

    /**
     * Looks up the effect at index in group 20 of the current storyboard.
     */
    private static QEffect effect(int index) {
        return EffectUtils.getStoryboardEffect(ProjectManager.getInstance().getStoryboard(), COLLAGE_GROUP, index);
    }

    private static jallarix.engine.QEngine engine() {
        return EditorManager.getInstance().getEngine();
    }

    /**
     * Arms a latch of one, runs the edit, fails if the latch is not at zero within 5 s, then
     * drains the main looper so posted work lands before the caller checks.
     */
    private void await(Runnable edit) throws InterruptedException {
        done.set(new CountDownLatch(1));
        edit.run();
        assertTrue(done.get().await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes 16 zero bytes so the file exists; the shadow retriever, keyed by absolute path,
     * supplies the duration and a 1280 × 720 video track.
     */
    private String video(String name, int durationMs) throws Exception {
        File file = new File(app.getCacheDir(), name);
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
