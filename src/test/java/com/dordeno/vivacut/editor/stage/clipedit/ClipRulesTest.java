/*
 * Drives the clip edit API (ClipManager) directly on a new project and checks each result in the
 * storyboard that ProjectManager holds. setUp creates and readies a project, then builds the
 * manager over a worker tied to the shared latch in `done`. Every edit goes through `await`, which
 * sets a fresh latch, runs the edit, waits for the worker, then runs the main looper's pending
 * work. `insert` adds short placeholder files whose Robolectric metadata makes them read as
 * 1280x720 videos of given lengths. Undo is reached through the worker, so each undo takes back
 * only the last edit before it.
 */
package com.dordeno.vivacut.editor.stage.clipedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.core.app.ApplicationProvider;

import com.dordeno.jallarix.base.command.event.ClipEventDispatcher;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;
import com.dordeno.jallarix.sdk.editor.clipops.ClipManager;
import com.dordeno.jallarix.sdk.editor.clipops.ClipUtils;
import com.dordeno.jallarix.sdk.editor.clipops.InsertType;
import com.dordeno.jallarix.sdk.editor.clipops.command.AspectOperation;
import com.dordeno.jallarix.sdk.editor.TestEditor;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.editor.clipops.command.FilterOperation;
import com.dordeno.jallarix.sdk.editor.clipops.command.MirrorClipCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.RotateClipCommand;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.model.ClipCurveSpeed;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;
import com.dordeno.mobile.platform.StartedProgram;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset.CurveSpeedMapper;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset.MontagePreset;
import com.dordeno.vivacut.editor.stage.clipedit.speed.ui.NormalSpeedController;
import com.dordeno.vivacut.editor.stage.clipedit.speed.ui.SpeedPanelView;
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransitionTemplateUtils;
import com.dordeno.vivacut.router.iap.IapRouter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QMediaSource;
import jallarix.engine.clip.QTransition;
import jallarix.engine.storyboard.QStoryboard;
import jallarix.utils.QPoint;

/**
 * The rules the clip stages rest on, through the clip edit API the stages call (ClipManager, as
 * the engine service hands it to them): a transition applied to all clips (and its pro mark), a
 * filter on one clip and on all, a ratio preset's stream size, a speed curve preset from the curve
 * panel's presets, and the speed panel's limit (a speed that leaves a clip under 100 ms is
 * refused). The program is started as on a device (the template and A/B settings the pro checks
 * read come from its start).
 */
public class ClipRulesTest extends StartedProgram {

    /**
     * Template paths of one filter and two transitions in the bundled assets; the test checks that
     * the transition helper counts PRO_TRANSITION as pro.
     */
    private static final String FILTER = "assets_android://jallarix/imageeffect/0x0400000000000011.xyt";
    private static final String TRANSITION = "assets_android://jallarix/transition/0x0300000000000021.xyt";
    private static final String PRO_TRANSITION = "assets_android://jallarix/transition/0x0300000000000131.xyt";

    /**
     * Runs the manager's edits and holds the undo stack; tests call its undo and read its undo
     * count.
     */
    private EngineWorker worker;
    private ClipManager clips;
    /**
     * Holds the latch for the current edit; `await` puts a new one with count 1 here before each
     * edit, so no edit's wait reuses an already released latch.
     */
    private final AtomicReference<CountDownLatch> done = new AtomicReference<>();

    private final EditorContext editor = TestEditor.context();

    @Before
    public void setUp() throws Exception {
        // Built before the manager, which takes it; the worker is handed `done` so it can release
        // whichever latch `await` put there.
        worker = TestEditor.worker(done);
        // The project must exist and be marked ready before any edit, since `storyboard()` reads
        // the storyboard ProjectManager holds for it.
        String prjPath = ProjectManager.getInstance().createNewProject(app, null, null);
        ProjectManager.getInstance().markReady(prjPath);
        clips = new ClipManager(editor, new ClipEventDispatcher(), worker);
    }

    /**
     * Worked case: 1500 ms is asked for on all clips, but the first pair allows at most min(4000,
     * 1000) / 2 = 500, so 500 is used.
     */
    @Test
    public void transitionToAllTakesAtMostHalfTheShorterClipAndSkipsTooShortClips() throws Exception {
        insert(4000, 1000, 6000, 60);
        await(() -> clips.addTransition(0, Collections.singletonList(TRANSITION), 1500, null, true, false, null));
        // 4000 and 1000: half of 1000; 1000 and 6000: the same; 6000 and 60: 60 is under 68, none.
        assertTransition(0, 500);
        assertTransition(1, 500);
        // The last clip, which has no clip after it, gets no transition either.
        assertNull(storyboard().getClip(2).getProperty(QClip.PROP_CLIP_TRANSITION));
        assertNull(storyboard().getClip(3).getProperty(QClip.PROP_CLIP_TRANSITION));

        // One clip with its own duration, within the clip.
        await(() -> clips.addTransition(2, Collections.singletonList(TRANSITION), 800,
                new ClipModel.ClipTiming(null, 0), false, false, null));
        assertTransition(2, 800);
        await(worker::undo);
        // After undo clip 2 still holds a transition object, with duration 0 rather than none.
        assertEquals(0, ((QTransition) storyboard().getClip(2).getProperty(QClip.PROP_CLIP_TRANSITION)).getDuration());

        // A bundled pro transition on all clips marks the project pro, and the user stays unpaid.
        await(() -> clips.addTransition(0, Collections.singletonList(PRO_TRANSITION), 1000, null, true, false, null));
        assertTrue(TransitionTemplateUtils.isProTransition(PRO_TRANSITION));
        assertTrue(TransitionTemplateUtils.hasProTransition(storyboard()));
        // Putting a pro transition in the project changes the project's mark only, not the user's
        // paid state.
        assertFalse(IapRouter.isProUser());
    }

    @Test
    public void filterOnOneClipThenOnAllClipsAndUndoOfAll() throws Exception {
        insert(3000, 3000, 3000);
        // Level 80 with the all-clips flag false: only clip 1 gets the filter, and 80 is stored as
        // 80 / 100 = 0.8 under effect property 4164.
        await(() -> clips.updateClipFilter(1, new FilterOperation.FilterParams(FILTER, 80, -1, "f", 0, false), null));
        assertEquals(null, filterOf(0));
        assertEquals(FILTER, filterOf(1));
        assertEquals(0.8f, (Float) filterEffect(1).getProperty(4164), 0.001f);

        // The same filter at level 60 with the flag true reaches all three clips, each storing
        // 0.6.
        await(() -> clips.updateClipFilter(1, new FilterOperation.FilterParams(FILTER, 60, -1, "f", 0, true), null));
        for (int i = 0; i < 3; i++) {
            assertEquals(FILTER, filterOf(i));
            assertEquals(0.6f, (Float) filterEffect(i).getProperty(4164), 0.001f);
        }
        // Undoing the all-clips edit brings back each clip's state before it: clip 1 keeps its
        // earlier filter and the others have none.
        await(worker::undo);
        assertEquals(null, filterOf(0));
        assertEquals(FILTER, filterOf(1));
        assertEquals(null, filterOf(2));
    }

    @Test
    public void ratioPresetSetsTheStreamSizeAndLockAndUndoPutsTheLastOneBack() throws Exception {
        insert(3000, 2000);
        // Set first so the "original" params below match the stream size in place.
        ProjectManager.getInstance().setStreamSize(new VeMSize(1280, 720));
        // 9:16 then 1:1, as the ratio stage sizes them (the short side 480).
        AspectOperation.AspectParams portrait = new AspectOperation.AspectParams(new VeMSize(480, 853), true, 9f / 16f);
        AspectOperation.AspectParams square = new AspectOperation.AspectParams(new VeMSize(480, 480), true, 1f);
        // The second argument of applyAspect is the previous ratio that undo goes back to; the
        // first call passes this one, the second passes portrait.
        AspectOperation.AspectParams original = new AspectOperation.AspectParams(new VeMSize(1280, 720), false, -1f);
        await(() -> clips.applyAspect(0, portrait, original));
        assertEquals(new VeMSize(480, 853), EditorManager.getInstance().getProjectSize());
        // The lock flag true in the params shows up as the storyboard's lock-ratio property.
        assertEquals(Boolean.TRUE, storyboard().getProperty(EffectUtils.PROP_STORYBOARD_LOCK_RATIO));
        await(() -> clips.applyAspect(0, square, portrait));
        assertEquals(new VeMSize(480, 480), EditorManager.getInstance().getProjectSize());
        // Undo returns to the previous params given with the square edit, so the size is 480x853
        // again.
        await(worker::undo);
        assertEquals(new VeMSize(480, 853), EditorManager.getInstance().getProjectSize());
    }

    @Test
    public void speedCurvePresetIsPutOnTheClipAndUndoneBack() throws Exception {
        insert(5000, 5000);
        // The mapper turns the preset into the engine's curve: its index becomes curveMode and
        // each preset point one speed point.
        ClipCurveSpeed montage = CurveSpeedMapper.mapClipCurveSpeed(MontagePreset.instance);
        assertEquals(MontagePreset.instance.getIndex(), montage.curveMode);
        assertEquals(10, montage.iMaxScale);
        assertEquals(MontagePreset.instance.getPoints().size(), montage.mSpeedPoints.length);
        // The preset's points come back from the engine's speed values as the panel draws them.
        assertEquals(MontagePreset.instance.getPoints().get(0).y,
                CurveSpeedMapper.mapCoordPoints(montage).get(0).y, 0.1f);

        ClipModel first = clips.getClipList().get(0);
        // Applied to clip 0 only, with the clip's current curve passed as the old value for undo;
        // clip 1 stays NONE.
        await(() -> clips.applySpeedCurve(0, montage, first, first.getClipCurveSpeed(), 0, false, false));
        assertEquals(MontagePreset.instance.getIndex(), ClipRangeUtils.getCurveSpeed(storyboard().getClip(0)).curveMode);
        assertEquals(ClipCurveSpeed.NONE, ClipRangeUtils.getCurveSpeed(storyboard().getClip(1)).curveMode);
        await(worker::undo);
        assertEquals(ClipCurveSpeed.NONE, ClipRangeUtils.getCurveSpeed(storyboard().getClip(0)).curveMode);
    }

    @Test
    public void speedThatLeavesTheClipTooShortIsRefusedAndAnAllowedSpeedIsApplied() throws Exception {
        insert(1000, 4000);
        // The controller works on clip 0 through the panel below, reading durations from the real
        // storyboard.
        NormalSpeedController controller = new NormalSpeedController(speedPanel(0));
        assertEquals(1f, controller.getDisplayedSpeed(), 0f);

        // 20x would leave 50 ms of the 1000 ms clip: under 100 ms, so the panel says so and the
        // clip keeps its speed.
        controller.changeSpeed(false, 20f);
        // Lets the toast the refusal posts on the main looper appear before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        TextView message = toast.getView().findViewById(com.dordeno.mobile.component.utils.R.id.toast_text);
        assertEquals(app.getString(com.dordeno.vivacut.editor.R.string.ve_speed_limit_time_toast),
                message.getText().toString());
        assertEquals(1000, storyboard().getClip(0).getDuration());

        // 2x halves it; undo brings the clip back.
        await(() -> controller.finishSpeedChange(false, 2f, 1f));
        assertEquals(500, storyboard().getClip(0).getDuration());
        assertEquals(2f, controller.getDisplayedSpeed(), 0.01f);
        await(worker::undo);
        assertEquals(1000, storyboard().getClip(0).getDuration());
    }

    /** The speed panel as the speed stage hands it the engine, the clip API and the clip. */
    private SpeedPanelView speedPanel(int clipIndex) {
        // A dynamic proxy that answers only getStoryboard, with the current storyboard; every
        // other method returns null.
        EngineService engine = (EngineService) Proxy.newProxyInstance(EngineService.class.getClassLoader(),
                new Class<?>[]{EngineService.class},
                (proxy, method, args) -> "getStoryboard".equals(method.getName()) ? storyboard() : null);
        // The panel's calls go to the real clip manager and the given clip index.
        return new SpeedPanelView() {
            @Override
            public EngineService getEngineService() {
                return engine;
            }

            @Override
            public ClipEditCallback getClipApi() {
                return clips;
            }

            @Override
            public int getClipIndex() {
                return clipIndex;
            }

            // Left empty; the tests read the speed from the controller and the storyboard instead.
            @Override
            public void setSpeed(float speed) {
            }
        };
    }

    /**
     * Fails with the clip's index when the clip has no transition, else checks the template path
     * and duration.
     */
    private void assertTransition(int index, int duration) {
        QTransition transition = (QTransition) storyboard().getClip(index).getProperty(QClip.PROP_CLIP_TRANSITION);
        assertNotNull("transition on clip " + index, transition);
        assertEquals(TRANSITION, transition.getTemplate());
        assertEquals(duration, transition.getDuration());
    }

    /**
     * The first effect in the clip's filter group, or null when the clip has none, which filterOf
     * relies on.
     */
    private QEffect filterEffect(int index) {
        return ClipRangeUtils.getClipEffect(storyboard().getClip(index), EffectUtils.GROUP_CLIP_FILTER, 0);
    }

    /**
     * The filter's template path, read from its effect source; null when there is no filter or the
     * source is no media source.
     */
    private String filterOf(int index) {
        QEffect effect = filterEffect(index);
        if (effect == null) {
            return null;
        }
        Object source = effect.getProperty(QEffect.PROP_EFFECT_SOURCE);
        return source instanceof QMediaSource ? (String) ((QMediaSource) source).getSource() : null;
    }

    @Test
    public void mirrorAndFlipTurnTheirValueOverOnOneClipAndUndoPutsItBack() throws Exception {
        insert(3000, 2000);
        // Mirror set on clip 1 writes 1 to the mirror value of its transform effect.
        await(() -> clips.setClipMirror(1, true));
        assertEquals(1, transformValue(1, RotateClipCommand.PROP_MIRROR));
        // The false argument works on the flip value instead, leaving mirror at 1.
        await(() -> clips.setClipMirror(1, false));
        assertEquals(1, transformValue(1, MirrorClipCommand.PROP_FLIP));
        // A second mirror call turns the value over from 1 to 0, and undo returns it to 1.
        await(() -> clips.setClipMirror(1, true));
        assertEquals(0, transformValue(1, RotateClipCommand.PROP_MIRROR));
        await(worker::undo);
        assertEquals(1, transformValue(1, RotateClipCommand.PROP_MIRROR));
        // Clip 0 was never touched, so it has no transform effect at all.
        assertNull(ClipRangeUtils.getClipEffect(storyboard().getClip(0), ClipRangeUtils.GROUP_TRANSFORM, 0));
    }

    @Test
    public void ratioUnitsAndTheLengthOfAClipUnderASpeedCurve() throws Exception {
        // Key frame centres are kept in 1/10000 of the stream.
        assertEquals(2500, ClipRangeUtils.ratioToModelValue(0.25f));
        assertEquals(0.25f, ClipRangeUtils.modelValueToRatio(2500), 0.0001f);
        insert(4000);
        QClip clip = storyboard().getClip(0);
        ClipCurveSpeed twice = new ClipCurveSpeed();
        twice.curveMode = MontagePreset.instance.getIndex();
        // Two points with the same y make a flat curve, one constant speed over the whole clip.
        twice.mSpeedPoints = new QPoint[]{new QPoint(0, 20), new QPoint(10000, 20)};
        ClipRangeUtils.setCurveSpeed(clip, twice);
        // At 2x all along, 4 s of source last 2 s on the timeline and 2 s of timeline take 4 s of source.
        assertEquals(2000, ClipRangeUtils.getCurveRange(clip, new VeRange(0, 4000), false).getmTimeLength());
        assertEquals(4000, ClipRangeUtils.getCurveRange(clip, new VeRange(0, 2000), true).getmTimeLength());
    }

    /**
     * Assumes the clip has a transform effect; it reads the value of the given property of the
     * first one.
     */
    private int transformValue(int clipIndex, int id) {
        QEffect effect = ClipRangeUtils.getClipEffect(storyboard().getClip(clipIndex), ClipRangeUtils.GROUP_TRANSFORM, 0);
        return effect.getEffectPropData(id).mValue;
    }

    /**
     * One placeholder video per length, all inserted at index 0 as one edit; the checks make sure
     * that edit is on the undo stack before the test's own edits.
     */
    private void insert(int... lengths) throws Exception {
        ClipModel[] models = new ClipModel[lengths.length];
        for (int i = 0; i < lengths.length; i++) {
            models[i] = new ClipModel();
            models[i].setClipFilePath(video("rule" + i + ".mp4", lengths[i]));
        }
        List<ClipModel> list = Arrays.asList(models);
        await(() -> clips.insertClipsAt(0, list, InsertType.EDITOR_INSERT));
        assertEquals(lengths.length, storyboard().getClipCount());
        assertTrue(worker.getUndoCount() > 0);
    }

    /**
     * Read again at each call from ProjectManager rather than kept in a field.
     */
    private QStoryboard storyboard() {
        return ProjectManager.getInstance().getStoryboard();
    }

    /** Runs an edit and waits until the worker has run it and the main thread has heard it. */
    private void await(Runnable edit) throws InterruptedException {
        // The latch is put in place before the edit runs, so a worker that finishes at once still
        // counts down the right latch.
        done.set(new CountDownLatch(1));
        edit.run();
        assertTrue(done.get().await(5, TimeUnit.SECONDS));
        // Runs what the edit posted to the main thread, such as listener callbacks, before the
        // test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A 16-byte file with shadow metadata: media readers see a video of durationMs at 1280x720
     * without any real content in it.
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
