/*
 * Drives the editor's effect manager against a real project and engine worker under Robolectric:
 * setUp builds a project with one 8 s video clip, then adds one music track, and each test edits
 * that track through the manager or through a command submitted to the worker. Every edit goes
 * through await, which puts a fresh latch into the shared done reference before the edit starts
 * and then waits for that latch to reach zero, so the latch must be in place before anything is
 * submitted. The manager's listener records the latest operation, so the tests can check whether
 * it was an add or whether it succeeded.
 */
package com.dordeno.vivacut.editor.stage.effect.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.dordeno.jallarix.base.command.event.ClipEventDispatcher;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.editor.TestEditor;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.InsertType;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.editor.clipops.command.InsertClipsCommand;
import com.dordeno.jallarix.sdk.editor.command.ClipCacheManager;
import com.dordeno.jallarix.sdk.editor.command.EffectUpdateCommand;
import com.dordeno.jallarix.sdk.editor.command.KeyPointEffect;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.StorageInfoManager;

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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import jallarix.engine.clip.QEffect;

/**
 * The rules the music stages rest on, through the effect manager the editor hands them: a track
 * added to the music group keeps its range on the project; volume, fades and beat points go onto
 * the storyboard's effect and undo; beat points outside the part of the file that plays are
 * dropped; a range outside the timeline is refused; a removed track leaves the group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicTrackRulesTest {

    private static final int MUSIC = ClipCacheManager.GROUP_MUSIC;

    /**
     * Handed to the worker in setUp; await swaps in a new latch for each edit, so the worker
     * counts down the latch of the edit in flight rather than an older one that is already at
     * zero.
     */
    private final AtomicReference<CountDownLatch> done = new AtomicReference<>();
    private final EditorContext editor = TestEditor.context();
    private EngineWorker worker;
    private ClipCacheManager effects;
    /**
     * Set by the listener registered in setUp to each operation the manager reports, so after
     * await it holds the most recent one.
     */
    private EditOperation last;

    @Before
    public void setUp() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Initialises AppHolder only when it is not yet set, so a second test in the same JVM
        // skips the init.
        if (AppHolder.getApplication() == null) {
            AppHolder.init(app);
        }
        StorageInfoManager.getInstance().init(app, "VideoEditor");
        EditorManager.getInstance().init(app, new EditorManager.Options.Builder().build());
        worker = TestEditor.worker(done);
        // The project is created and marked ready before any edit is submitted; effect() later
        // reads the storyboard from this same ProjectManager instance.
        ProjectManager.getInstance().markReady(ProjectManager.getInstance().createNewProject(app, null, null));
        effects = new ClipCacheManager(editor, new ClipEventDispatcher(), worker);
        effects.addListener(operation -> last = operation);
        ClipModel clip = new ClipModel();
        clip.setClipFilePath(media("main.mp4", 8000));
        // The 8 s main clip sets the timeline's length, so the track placed below at 1000 with
        // length 6000 ends at 7000, inside it.
        await(() -> worker.submit(new InsertClipsCommand(editor, 0, Arrays.asList(clip), InsertType.EDITOR_INSERT)));

        // a 6 s track from 1 s on the project, playing 0..6 s of its file
        EffectDataModel track = new EffectDataModel();
        track.groupId = MUSIC;
        track.setFilePath(media("song.mp3", 6000));
        track.setDestRange(new VeRange(1000, 6000));
        track.setSrcRange(new VeRange(0, 6000));
        track.volume = 100;
        // The index is the music group's current size, so the track is appended; on this fresh
        // project that index is 0.
        await(() -> effects.setClipFlag(effects.getClipsAt(MUSIC).size(), track, -1, true));
    }

    @Test
    public void volumeFadesAndBeatPointsGoOntoTheTrackAndUndo() throws Exception {
        assertEquals(1, effects.getClipsAt(MUSIC).size());
        EffectDataModel track = effects.getClipsAt(MUSIC).get(0);
        assertEquals(new VeRange(1000, 6000), track.getDestRange());
        assertEquals(new VeRange(0, 6000), track.getSrcRange());
        assertEquals(100, track.volume);

        // Each check rereads the track through getClipsAt, so it sees the manager's model after
        // the edit (40) and again after undo (100).
        await(() -> effects.setClipPosition(0, track, 40, 100));
        assertEquals(40, effects.getClipsAt(MUSIC).get(0).volume);
        await(worker::undo);
        assertEquals(100, effects.getClipsAt(MUSIC).get(0).volume);

        // The fade checked with true starts enabled; setClipRange called with true and false turns
        // that one off while the one checked with false stays on.
        assertTrue(EffectPropertyUtils.isFadeEnabled(effect(), true));
        await(() -> effects.setClipRange(0, track, true, false, track.getDestRange()));
        assertFalse(EffectPropertyUtils.isFadeEnabled(effect(), true));
        assertTrue(EffectPropertyUtils.isFadeEnabled(effect(), false));

        // Adds beat points at 500 and 2500 ms; last must be a KeyPointEffect that reports an add,
        // and undo leaves the list empty again.
        await(() -> effects.setTimestamps(track, new ArrayList<>(), new ArrayList<>(Arrays.asList(500L, 2500L))));
        assertTrue(((KeyPointEffect) last).isAdd());
        assertEquals(Arrays.asList(500L, 2500L), effects.getClipsAt(MUSIC).get(0).cuePoints);
        await(worker::undo);
        assertTrue(effects.getClipsAt(MUSIC).get(0).cuePoints.isEmpty());
    }

    @Test
    public void beatPointsOutsideThePlayedPartAndRangesOffTheTimelineAreRefused() throws Exception {
        EffectDataModel track = effects.getClipsAt(MUSIC).get(0).cloneModel();
        track.setSrcRange(new VeRange(1000, 3000));
        track.cuePoints = new ArrayList<>(Arrays.asList(500L, 1000L, 2500L, 4000L, 4500L));
        // The source range starts at 1000 with length 3000, so 1000..4000 of the file plays; 500
        // and 4500 fall outside and are dropped, while 1000 and 4000 on the two ends are kept.
        track.refreshCuePoints();
        assertEquals(Arrays.asList(1000L, 2500L, 4000L), track.cuePoints);

        // Taken while the range is still valid, so removeClip at the end gets the track with its
        // good destination range.
        EffectDataModel before = track.cloneModel();
        track.setDestRange(new VeRange(-500, 6000));
        // A start of -500 lies before the timeline's 0, so the update fails and the stored track
        // keeps 1000..6000.
        await(() -> worker.submit(new EffectUpdateCommand(editor, 0, track, 0)));
        assertFalse(last.isSucceeded());
        assertEquals(new VeRange(1000, 6000), effects.getClipsAt(MUSIC).get(0).getDestRange());

        await(() -> effects.removeClip(0, before));
        assertTrue(effects.getClipsAt(MUSIC).isEmpty());
    }

    private QEffect effect() {
        // The storyboard effect at index 0 of the music group, the one the fade checks read.
        return EffectUtils.getStoryboardEffect(ProjectManager.getInstance().getStoryboard(), MUSIC, 0);
    }

    private void await(Runnable edit) throws InterruptedException {
        // The new latch must be set before edit.run, or the worker's count-down for this edit
        // could land on the previous latch.
        done.set(new CountDownLatch(1));
        edit.run();
        // Fails the test when the edit does not finish within 5 s; the idle afterwards runs
        // whatever the edit posted to the main looper before the assertions.
        assertTrue(done.get().await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String media(String name, int durationMs) throws Exception {
        File file = new File(ApplicationProvider.getApplicationContext().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only 16 zero bytes; the duration and video size come from the metadata registered
            // below.
            out.write(new byte[16]);
        }
        String path = file.getAbsolutePath();
        // Robolectric's metadata shadow answers duration queries for this path with durationMs;
        // .mp4 names also report video at 1280x720.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        if (name.endsWith(".mp4")) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        }
        return path;
    }
}
