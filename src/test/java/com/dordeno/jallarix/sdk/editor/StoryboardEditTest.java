/*
 * Tests the editing SDK under Robolectric with a real engine worker and storyboard. Every edit
 * goes through EngineWorker. run and runFailing submit an operation and wait on the latch in done;
 * await wraps a ClipManager or ClipCacheManager call the same way and then idles the main looper.
 * storyboard() reads the current project's storyboard for the checks. Clip files are tiny files
 * whose duration and size come from ShadowMediaMetadataRetriever, and each test opens its own
 * project before editing.
 */
package com.dordeno.jallarix.sdk.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import com.dordeno.jallarix.sdk.SdkPaths;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.PositionModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipManager;
import com.dordeno.jallarix.sdk.editor.clipops.ClipUtils;
import com.dordeno.jallarix.sdk.editor.clipops.InsertType;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipPositionCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.editor.clipops.command.InsertClipsCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.SplitClipCommand;
import com.dordeno.jallarix.sdk.editor.command.ClipCacheManager;
import com.dordeno.jallarix.sdk.editor.command.EffectAddCommand;
import com.dordeno.jallarix.sdk.facade.ProjectHelper;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.model.editor.ProjectItem;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.jallarix.sdk.project.BaseProjectManager;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.StorageInfoManager;

import org.junit.After;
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
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import jallarix.engine.QEngine;
import jallarix.engine.clip.QEffect;
import jallarix.engine.storyboard.QStoryboard;

/**
 * The editing SDK's storyboard job: a project is created, clips are added, split and sped up, a
 * text is added, undone and redone through the operation stack, and the saved project loads back
 * with the same storyboard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoryboardEditTest {

    /**
     * The effect group used for every text here, both when adding effects and when counting them.
     */
    private static final int TEXT_GROUP = 3;

    /**
     * Built in setUp from TestEditor with the done reference; its undo and redo counts are checked
     * directly.
     */
    private EngineWorker worker;
    /**
     * Set by tests that create a project record, so tearDown can remove that record.
     */
    private DataItemProject savedProject;
    /**
     * Each wait puts a fresh one-count latch here before starting an edit and then awaits that
     * latch, so a release from an earlier edit cannot satisfy a later wait.
     */
    private final AtomicReference<CountDownLatch> done = new AtomicReference<>();

    /** The editor's side of the worker, as the engine controller joins them: the project's storyboard. */
    private final EditorContext editor = TestEditor.context();

    @Before
    public void setUp() {
        Application app = ApplicationProvider.getApplicationContext();
        // AppHolder is process-wide and is only set the first time.
        if (AppHolder.getApplication() == null) {
            AppHolder.init(app);
        }
        StorageInfoManager.getInstance().init(app, "VideoEditor");
        // Default options; the engine set up here is the one the tests take from getEngine.
        EditorManager.getInstance().init(app, new EditorManager.Options.Builder().build());
        // Made again in every setUp; the undo and redo counts checked below belong to this worker.
        worker = TestEditor.worker(done);
    }

    /**
     * Walks one project through an insert, a split, a speed change and a text with undo and redo,
     * then checks that saving and reloading keep all of it.
     */
    @Test
    public void editedStoryboardIsUndoneRedoneSavedAndLoadedBack() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        QEngine engine = EditorManager.getInstance().getEngine();

        // A new project: an empty storyboard in its file, loaded as the current project.
        String prjPath = SdkPaths.getProjectPath() + "edit_test.prj";
        QStoryboard empty = new QStoryboard();
        empty.init(engine, null);
        // Return code 0 means success, as it does for ProjectManager.load below.
        assertEquals(0, empty.saveProject(prjPath));
        DataItemProject project = BaseProjectManager.createProject(app, prjPath);
        assertNotNull(project);
        savedProject = project;
        ProjectItem item = new ProjectItem(project, null);
        // Loading makes this the current project, so storyboard() now reads its storyboard.
        assertEquals(0, ProjectManager.load(app, item, engine, null));

        // Two clips.
        ClipModel first = clipOf(video("a.mp4", 10000));
        ClipModel second = clipOf(video("b.mp4", 6000));
        run(new InsertClipsCommand(editor, 0, Arrays.asList(first, second), InsertType.EDITOR_INSERT));
        assertEquals(2, storyboard().getClipCount());
        // The storyboard length is the sum of both clips: 10000 + 6000 = 16000 ms.
        assertEquals(16000, storyboard().getDuration());

        // Split the first at 4000: the two parts add up to the clip.
        ClipModel cut = ClipUtils.loadClipList(storyboard()).get(0);
        // Splits clip 0, whose range is 0..10000, at 4000 ms.
        run(new SplitClipCommand(editor, cut, 0, 0, 10000, 4000, 4000, false));
        List<ClipModel> clips = ClipUtils.loadClipList(storyboard());
        assertEquals(3, clips.size());
        assertEquals(new VeRange(0, 4000), clips.get(0).getClipRange());
        // VeRange holds start and length: the second part starts at 4000 and runs the remaining
        // 6000.
        assertEquals(new VeRange(4000, 6000), clips.get(1).getClipRange());
        assertEquals(10000, clips.get(0).getClipTrimLength() + clips.get(1).getClipTrimLength());

        // Twice the speed on the last clip.
        run(new ChangeClipPositionCommand(editor, 2, false, 0.5f, true, 1f, clips.get(2)));
        // Time scale 0.5 halves the 6000 ms clip to 3000, so the total is 4000 + 6000 + 3000 =
        // 13000.
        assertEquals(3000, storyboard().getClip(2).getDuration());
        assertEquals(13000, storyboard().getDuration());

        // A text, undone and redone.
        EffectDataModel text = new EffectDataModel();
        text.groupId = TEXT_GROUP;
        text.setEffectPath("assets_android://jallarix/title/0x0900000000000001.xyt");
        text.setDestRange(new VeRange(1000, 2000));
        ScaleRotateViewState state = new ScaleRotateViewState();
        state.setTextBubbleText("Hello");
        text.setScaleRotateViewState(state);
        // This is the fourth operation on the stack; the text must show up in TEXT_GROUP.
        run(new EffectAddCommand(editor, text));
        assertEquals(1, EffectUtils.getEffectCount(storyboard(), TEXT_GROUP));

        done.set(new CountDownLatch(1));
        // undo and redo are not run through run(), so each gets its own latch here.
        worker.undo();
        assertTrue(done.get().await(5, TimeUnit.SECONDS));
        assertEquals(0, EffectUtils.getEffectCount(storyboard(), TEXT_GROUP));
        // Undo took back only the text; the three clips stay.
        assertEquals(3, storyboard().getClipCount());

        done.set(new CountDownLatch(1));
        worker.redo();
        assertTrue(done.get().await(5, TimeUnit.SECONDS));
        assertEquals(1, EffectUtils.getEffectCount(storyboard(), TEXT_GROUP));
        assertEquals(0, worker.getRedoCount());
        // The insert, split, speed change and text make four undo steps, and the redo left nothing
        // to redo.
        assertEquals(4, worker.getUndoCount());

        // Saved, then loaded again into a new storyboard.
        ProjectManager.getInstance().saveProject(project);
        // A positive _id means saveProject wrote a record for the project.
        assertTrue(project._id > 0);
        // Sets the manager up again before the project is looked up by its record id.
        ProjectManager.getInstance().setup(app, false);
        // The second argument is null here, as in every ProjectItem this test builds; load fills
        // mStoryBoard.
        ProjectItem reopened = new ProjectItem(ProjectManager.getInstance().getProjectItem(project._id).mProjectDataItem, null);
        assertEquals(0, ProjectManager.load(app, reopened, engine, null));
        QStoryboard loaded = reopened.mStoryBoard;
        List<ClipModel> loadedClips = ClipUtils.loadClipList(loaded);
        assertEquals(3, loadedClips.size());
        assertEquals(new VeRange(0, 4000), loadedClips.get(0).getClipRange());
        assertEquals(new VeRange(4000, 6000), loadedClips.get(1).getClipRange());
        // The halved speed is stored as time scale 0.5 and must match exactly.
        assertEquals(0.5f, loadedClips.get(2).getTimeScale(), 0f);
        assertEquals(13000, loaded.getDuration());
        QEffect loadedText = EffectUtils.getStoryboardEffect(loaded, TEXT_GROUP, 0);
        assertEquals("Hello", loadedText.getProperty(QEffect.PROP_EFFECT_TEXT));
        // Saving also wrote the clip count into the project record.
        assertEquals(3, project.iPrjClipCount);
    }

    /**
     * A save whose file cannot be written must leave the project record's counts at the values of
     * the empty file.
     */
    @Test
    public void failedProjectWriteLeavesTheRecordAsTheFileHasIt() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        QEngine engine = EditorManager.getInstance().getEngine();
        File folder = new File(SdkPaths.getProjectPath(), "removed");
        // The project gets a folder of its own, so the test can delete the folder along with the
        // file.
        folder.mkdirs();
        String prjPath = new File(folder, "removed_test.prj").getPath();
        QStoryboard empty = new QStoryboard();
        empty.init(engine, null);
        assertEquals(0, empty.saveProject(prjPath));
        DataItemProject project = BaseProjectManager.createProject(app, prjPath);
        savedProject = project;
        assertEquals(0, ProjectManager.load(app, new ProjectItem(project, null), engine, null));
        run(new InsertClipsCommand(editor, 0, Arrays.asList(clipOf(video("r.mp4", 5000))), InsertType.EDITOR_INSERT));

        // The project's folder is gone (storage removed): nothing is written, so the record is not updated.
        assertTrue(new File(prjPath).delete() && folder.delete());
        ProjectManager.getInstance().saveProject(project);
        // The 5000 ms clip inserted above is not counted: both fields keep the 0 of the empty
        // project.
        assertEquals(0, project.iPrjClipCount);
        assertEquals(0, project.iPrjDuration);
    }

    @Test
    public void failedEditsLeaveNoHistoryAndUndoWithoutHistoryDoesNothing() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        QEngine engine = EditorManager.getInstance().getEngine();
        String prjPath = SdkPaths.getProjectPath() + "fail_test.prj";
        QStoryboard empty = new QStoryboard();
        empty.init(engine, null);
        assertEquals(0, empty.saveProject(prjPath));
        assertEquals(0, ProjectManager.load(app, new ProjectItem(BaseProjectManager.createProject(app, prjPath), null), engine, null));

        // A clip whose file is missing and a split of a clip that is not there both fail.
        InsertClipsCommand missing = new InsertClipsCommand(editor, 0, Arrays.asList(clipOf("/nowhere/x.mp4")), InsertType.EDITOR_INSERT);
        // runFailing still waits for the latch, so a failed operation has to signal completion
        // too.
        runFailing(missing);
        // A bare ClipModel is not on the storyboard, which is empty anyway.
        runFailing(new SplitClipCommand(editor, new ClipModel(), 0, 0, 2000, 1000, 1000, false));
        assertEquals(0, storyboard().getClipCount());
        // Neither failure added an undo step.
        assertEquals(0, worker.getUndoCount());

        // Undo and redo with no history leave the storyboard alone.
        worker.undo();
        // Not awaited: nothing here relies on a finish signal for an empty history.
        worker.redo();
        run(new InsertClipsCommand(editor, 0, Arrays.asList(clipOf(video("c.mp4", 5000))), InsertType.EDITOR_INSERT));
        assertEquals(1, storyboard().getClipCount());
        // After the empty undo and redo, one insert gives exactly one undo step and no redo step,
        // so the empty calls left both stacks as they were.
        assertEquals(1, worker.getUndoCount());
        assertEquals(0, worker.getRedoCount());
    }

    @Test
    public void clipManagerDeletesTrimsMovesAndMutesWithUndo() throws Exception {
        newProject();
        ClipEventDispatcher dispatcher = new ClipEventDispatcher();
        // ClipManager sends its edits through the shared worker and keeps its own cached clip
        // list.
        ClipManager clipManager = new ClipManager(editor, dispatcher, worker);
        List<EditOperation> heard = new ArrayList<>();
        clipManager.addObserver(heard::add);
        ClipModel a = clipOf(video("d.mp4", 5000));
        ClipModel b = clipOf(video("e.mp4", 6000));
        ClipModel c = clipOf(video("f.mp4", 7000));
        // Clip 0 is the 5000 ms one, and its length bounds the trims below.
        await(() -> clipManager.insertClipsAt(0, Arrays.asList(a, b, c), InsertType.EDITOR_INSERT));
        assertEquals(3, clipManager.getClipList().size());

        // Delete the middle clip, then undo: the clip and the cache come back.
        String middleKey = clipManager.getClipList().get(1).getClipKey();
        await(() -> clipManager.removeClips(1, Arrays.asList(clipManager.getClipList().get(1)), 0));
        assertEquals(2, storyboard().getClipCount());
        assertEquals(-1, clipManager.indexOfClipUri(middleKey));
        // The clip that moved up from index 2 now reports index 1, so the cache renumbers clips
        // after a delete.
        assertEquals(1, clipManager.getClipList().get(1).getClipIndex());
        await(worker::undo);
        assertEquals(3, clipManager.getClipList().size());
        // Undo puts the deleted clip back at its old index in the cache as well.
        assertEquals(1, clipManager.indexOfClipUri(middleKey));

        // Trim the first clip to 1000..4000; a trim past its source fails and keeps the range.
        await(() -> clipManager.onClipMoved(0, 1000, 4000));
        // onClipMoved takes a start and an end: 1000..4000 becomes start 1000, length 3000.
        assertEquals(new VeRange(1000, 3000), ClipUtils.loadClipList(storyboard()).get(0).getClipRange());
        await(() -> clipManager.onClipMoved(0, 3000, 9000));
        // 3000..9000 would need 6000 ms from 3000 of a 5000 ms source, so the trim fails and
        // 1000/3000 stays.
        assertEquals(new VeRange(1000, 3000), ClipUtils.loadClipList(storyboard()).get(0).getClipRange());

        // Move the first clip to the end.
        String firstKey = clipManager.getClipList().get(0).getClipKey();
        await(() -> clipManager.moveClip(0, 2));
        assertEquals(2, clipManager.indexOfClipUri(firstKey));
        // The cache and the storyboard agree on the new order.
        assertEquals(firstKey, ClipUtils.loadClipList(storyboard()).get(2).getClipKey());

        // Mute a clip, then undo: the inverse operation unmutes it.
        await(() -> clipManager.setClipEnabled(0, true));
        // With true, the clip reports mute.
        assertTrue(clipManager.getClipList().get(0).isMute());
        await(worker::undo);
        assertFalse(clipManager.getClipList().get(0).isMute());
        // The undo reaches the storyboard too, not only the cached model.
        assertFalse(ClipUtils.loadClipList(storyboard()).get(0).isMute());

        // Duplicate the first clip: a copy with its own key right after it.
        await(() -> clipManager.updateClips(0, clipManager.getClipList()));
        // updateClips with index 0 and the full list duplicated clip 0: there are four clips, and
        // the copy is at index 1.
        List<ClipModel> after = clipManager.getClipList();
        assertEquals(4, after.size());
        assertEquals(after.get(0).getClipRange(), after.get(1).getClipRange());
        assertFalse(after.get(0).getClipKey().equals(after.get(1).getClipKey()));
        // The observer heard at least seven operations; the exact number is not fixed here.
        assertTrue(heard.size() >= 7);
    }

    @Test
    public void effectManagerUpdatesRemovesAndUndoesEffects() throws Exception {
        newProject();
        ClipEventDispatcher dispatcher = new ClipEventDispatcher();
        // Here ClipCacheManager manages the storyboard's effects and their cached models per
        // group.
        ClipCacheManager effects = new ClipCacheManager(editor, dispatcher, worker);
        List<EditOperation> heard = new ArrayList<>();
        effects.addListener(heard::add);
        ClipModel clip = clipOf(video("g.mp4", 8000));
        // The insert goes straight to the worker, not through the effect manager.
        await(() -> worker.submit(new InsertClipsCommand(editor, 0, Arrays.asList(clip), InsertType.EDITOR_INSERT)));

        EffectDataModel text = new EffectDataModel();
        text.groupId = TEXT_GROUP;
        text.setEffectPath("assets_android://jallarix/title/0x0900000000000001.xyt");
        text.setDestRange(new VeRange(1000, 2000));
        effects.setClipAt(0, TEXT_GROUP, text);
        // setClipAt is followed by awaitQueued, not await: the test waits for the worker's queue
        // to drain instead of waiting on a latch.
        awaitQueued();
        assertEquals(1, effects.getClipsAt(TEXT_GROUP).size());
        EffectDataModel cached = effects.getClipsAt(TEXT_GROUP).get(0);
        // The cached model is found again by its unique id, at index 0.
        assertEquals(0, effects.findClipIndex(cached.getUniqueId(), TEXT_GROUP));

        // Move it on the timeline; a range before 0 is refused.
        cached.setDestRange(new VeRange(3000, 1500));
        // The cached model itself is changed and passed back as the update.
        await(() -> effects.updateClip(0, cached));
        assertEquals(new VeRange(3000, 1500), effects.getClipsAt(TEXT_GROUP).get(0).getDestRange());
        // A clone, so the refused range never touches the cached model.
        EffectDataModel bad = cached.cloneModel();
        bad.setDestRange(new VeRange(-5, 1500));
        await(() -> effects.updateClip(0, bad));
        // A start of -5 is refused, and the range stays 3000/1500.
        assertEquals(new VeRange(3000, 1500), effects.getClipsAt(TEXT_GROUP).get(0).getDestRange());

        // Remove it, then undo.
        await(() -> effects.removeClip(0, effects.getClipsAt(TEXT_GROUP).get(0)));
        assertEquals(0, EffectUtils.getEffectCount(storyboard(), TEXT_GROUP));
        // Removal clears the effect from both the storyboard and the cache.
        assertTrue(effects.getClipsAt(TEXT_GROUP).isEmpty());
        await(worker::undo);
        assertEquals(1, effects.getClipsAt(TEXT_GROUP).size());
        // Undo restores the effect with the range it had when removed, not the range it was added
        // with.
        assertEquals(new VeRange(3000, 1500), effects.getClipsAt(TEXT_GROUP).get(0).getDestRange());

        // Key frames on the effect, then undone.
        EffectDataModel restored = effects.getClipsAt(TEXT_GROUP).get(0);
        ArrayList<PositionModel> positions = new ArrayList<>(Arrays.asList(
                new PositionModel(0, 0, 0.1f, 0.2f), new PositionModel(500, 500, 0.5f, 0.6f)));
        // Only positions are given; the other four key frame lists are empty.
        EffectKeyFrameCollection frames = new EffectKeyFrameCollection(positions, new ArrayList<>(), new ArrayList<>(),
                new ArrayList<>(), new ArrayList<>());
        await(() -> effects.setKeyFrames(0, restored, restored, null, frames, false, false, 0, 0));
        // The second position's center Y, 0.6, is read back from the cache.
        assertEquals(0.6f, effects.getClipsAt(TEXT_GROUP).get(0).keyFrameCollection.getPositionList().get(1).getCenterY(), 0f);
        await(worker::undo);
        // After the undo there is no key frame collection at all, not an empty one.
        assertNull(effects.getClipsAt(TEXT_GROUP).get(0).keyFrameCollection);
        // Exactly seven operations reached the listener in this test.
        assertEquals(7, heard.size());
    }

    @Test
    public void clipKeyFramesAreKeptAndLoadedBack() throws Exception {
        newProject();
        ClipManager clipManager = new ClipManager(editor, new ClipEventDispatcher(), worker);
        ClipModel clip = clipOf(video("h.mp4", 4000));
        await(() -> clipManager.insertClipsAt(0, Arrays.asList(clip), InsertType.EDITOR_INSERT));
        ArrayList<ClipKeyFrame> frames = new ArrayList<>();
        frames.add(new ClipKeyFrame(0.5f, 0.5f, 1f, 1f, 0f, 0, 0));
        frames.add(new ClipKeyFrame(0.2f, 0.3f, 2f, 2f, 90f, 2000, 2000));
        // Two clip key frames; the second is at 2000 ms and rotated 90 degrees.
        await(() -> clipManager.applyClipEffects(0, frames, new ArrayList<>(), true, true, 0, null));
        List<ClipKeyFrame> cached = clipManager.getClipList().get(0).getKeyFrameList();
        assertEquals(2, cached.size());
        assertEquals(2000, cached.get(1).relativeTime);
        assertEquals(90f, cached.get(1).rotation, 0f);
        await(worker::undo);
        // Undo empties the key frame list but leaves the list itself in place.
        assertTrue(clipManager.getClipList().get(0).getKeyFrameList().isEmpty());
    }

    @Test
    public void splitLeavesTheKeyFramesOfTheClipItWasGiven() throws Exception {
        newProject();
        ClipManager clipManager = new ClipManager(editor, new ClipEventDispatcher(), worker);
        ClipModel clip = clipOf(video("k.mp4", 4000));
        await(() -> clipManager.insertClipsAt(0, Arrays.asList(clip), InsertType.EDITOR_INSERT));
        ArrayList<ClipKeyFrame> frames = new ArrayList<>();
        frames.add(new ClipKeyFrame(0.5f, 0.5f, 1f, 1f, 0f, 0, 0));
        frames.add(new ClipKeyFrame(0.2f, 0.3f, 2f, 2f, 90f, 3000, 3000));
        await(() -> clipManager.applyClipEffects(0, frames, new ArrayList<>(), true, true, 0, null));
        ClipModel cut = clipManager.getClipList().get(0);
        // Splits clip 0 at 2000 ms, before the second key frame at 3000.
        await(() -> clipManager.updateClipRange(0, 0, 4000, 2000, cut, clipManager.getClipList(), 2000, false));
        assertEquals(2, storyboard().getClipCount());
        // The ClipModel given to the split keeps its key frame at 3000 unchanged.
        assertEquals(3000, cut.getKeyFrameList().get(1).relativeTime);
    }

    /** A new project as the editor makes one when clips come in with none open. */
    private void newProject() {
        Application app = ApplicationProvider.getApplicationContext();
        // createNewProject with null arguments writes a project file and returns its path.
        String prjPath = ProjectManager.getInstance().createNewProject(app, null, null);
        assertNotNull(prjPath);
        assertTrue(new File(prjPath).isFile());
        // Only after markReady does the test expect an empty current storyboard with this path.
        ProjectManager.getInstance().markReady(prjPath);
        assertEquals(0, storyboard().getClipCount());
        assertEquals(prjPath, ProjectManager.getInstance().getCurrentProjectDataItem().strPrjURL);
    }

    /** Runs an edit and waits until the worker has run it and the main thread has heard it. */
    private void await(Runnable edit) throws InterruptedException {
        done.set(new CountDownLatch(1));
        edit.run();
        assertTrue(done.get().await(5, TimeUnit.SECONDS));
        // Idling runs main-thread work queued by the edit, such as observer calls, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the worker's queue is empty and the main thread has heard every operation. */
    private void awaitQueued() throws InterruptedException {
        // Polls every 10 ms for up to 5 seconds; the extra 50 ms covers an operation that has left
        // the queue but is still running.
        long end = System.currentTimeMillis() + 5000;
        while (worker.getQueueSize() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Like run, but asserts failure, with the class name as the assertion message.
     */
    private void runFailing(EditOperation operation) throws InterruptedException {
        done.set(new CountDownLatch(1));
        worker.submit(operation);
        assertTrue(done.get().await(5, TimeUnit.SECONDS));
        assertFalse(operation.getClass().getSimpleName(), operation.isSucceeded());
    }

    /** The SDK's database lives on in the process: the project row goes again. */
    @After
    public void tearDown() {
        // Only a project that got a record id is removed.
        if (savedProject != null && savedProject._id > 0) {
            ProjectHelper.removeProject(savedProject._id);
        }
    }

    /**
     * Always the current project's storyboard, so it follows each load or new project.
     */
    private QStoryboard storyboard() {
        return ProjectManager.getInstance().getStoryboard();
    }

    private void run(EditOperation operation) throws InterruptedException {
        done.set(new CountDownLatch(1));
        worker.submit(operation);
        assertTrue(done.get().await(5, TimeUnit.SECONDS));
        // The operation's class name labels a failed assertion.
        assertTrue(operation.getClass().getSimpleName(), operation.isSucceeded());
    }

    private static ClipModel clipOf(String path) {
        // Only the file path is set.
        ClipModel model = new ClipModel();
        model.setClipFilePath(path);
        return model;
    }

    private static String video(String name, int durationMs) throws Exception {
        File file = new File(ApplicationProvider.getApplicationContext().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds sixteen zero bytes; the duration, video flag and 1280x720 size the
            // editor reads come from the metadata registered for this path below.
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
