/*
 * Robolectric tests that drive a ClipCacheManager directly, with no editor screen, over a new
 * project holding one 8 s clip and one text effect. setUp builds the app singletons, a worker tied
 * to the shared latch reference, and the project, then inserts the clip and adds the text. Each
 * test then edits through the manager and reads the result back from the manager's cached models
 * or from the engine storyboard. Edits go through await, which sets the number of operations to
 * wait for, runs the edit, and waits before anything is asserted.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import com.dordeno.jallarix.base.command.event.ClipEventDispatcher;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.editor.TestEditor;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.InsertType;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.editor.clipops.command.InsertClipsCommand;
import com.dordeno.jallarix.sdk.editor.command.ClipCacheManager;
import com.dordeno.jallarix.sdk.model.StylePositionModel;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.StorageInfoManager;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QEffectTextAdvStyle;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The rules the text and sticker stages rest on, through the effect manager the editor hands them:
 * a text's words, frame and style (font, colour, stroke) go onto the storyboard's effect and read
 * back the same, a style change (the stages' state edit) applies and undoes; split leaves two texts
 * that meet at the split point, duplicate a copy with its own id; an animation attaches with its
 * length; a sticker moved and scaled keeps its new frame, and delete removes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextRulesTest {

    /**
     * Group id the text is added under and that texts() reads back; the sticker test uses group 8
     * instead.
     */
    private static final int TEXT_GROUP = 3;
    /**
     * Used both as the effect's path and as the state's style path, so the model and its view
     * state name the same template.
     */
    private static final String STYLE = "assets_android://jallarix/text/0x0100000000000001.xyt";

    /**
     * Built in setUp from the latch reference below and passed to both the insert command and the
     * manager.
     */
    private EngineWorker worker;
    /**
     * await puts a fresh latch here before each edit; the worker is given this reference, not a
     * latch, so it sees whichever latch is current when an operation finishes.
     */
    private final AtomicReference<CountDownLatch> done = new AtomicReference<>();
    private final EditorContext editor = TestEditor.context();
    private ClipCacheManager effects;

    @Before
    public void setUp() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The application holder is process-wide, so it is set only if an earlier test has not
        // already set it.
        if (AppHolder.getApplication() == null) {
            AppHolder.init(app);
        }
        StorageInfoManager.getInstance().init(app, "VideoEditor");
        EditorManager.getInstance().init(app, new EditorManager.Options.Builder().build());
        worker = TestEditor.worker(done);
        // A project must exist and be marked ready before the clip insert and the effect edits
        // have a storyboard to work on.
        String prjPath = ProjectManager.getInstance().createNewProject(app, null, null);
        ProjectManager.getInstance().markReady(prjPath);
        effects = new ClipCacheManager(editor, new ClipEventDispatcher(), worker);
        ClipModel clip = new ClipModel();
        clip.setClipFilePath(video("main.mp4", 8000));
        // The insert counts as one finished operation; an 8000 ms clip gives room for the text
        // (ending at 5 s) and the duplicate placed at 6000 to 7000.
        await(1, () -> worker.submit(new InsertClipsCommand(editor, 0, Arrays.asList(clip), InsertType.EDITOR_INSERT)));

        EffectDataModel text = new EffectDataModel();
        text.groupId = TEXT_GROUP;
        text.setEffectPath(STYLE);
        // Starts at 1000 ms and lasts 4000 ms, so it ends at 5000; the split test cuts it at 3000.
        text.setDestRange(new VeRange(1000, 4000));
        ScaleRotateViewState state = new ScaleRotateViewState();
        state.mStylePath = STYLE;
        // Read back in the first test as centre x 640 and width 400, so the first and third values
        // are the centre x and the width.
        state.mPosInfo = new StylePositionModel(640, 360, 400, 100);
        state.setTextBubbleText("Hello");
        state.setFontPath("/system/fonts/DroidSans.ttf");
        state.setTextColor(0xFFFF0000);
        // The default advanced style has to be in place first; the next line sets stroke index 0,
        // which is read back as strokes[0] with green 255 and red 0.
        state.mTextBubbleInfo.advStyle = EffectPropertyUtils.createDefaultAdvStyle();
        state.mTextBubbleInfo.setAdvTextStrokeColor(0xFF00FF00, 0);
        text.setScaleRotateViewState(state);
        // Adds the text as one operation; setUp then checks that exactly one text is cached.
        await(1, () -> effects.setClipFlag(0, text, -1, true));
        assertEquals(1, texts().size());
    }

    @Test
    public void aTextsWordsFrameAndStyleReadBackAndAStyleChangeUndoes() throws Exception {
        ScaleRotateViewState read = texts().get(0).getScaleRotateViewState();
        assertEquals("Hello", read.getTextBubbleText());
        assertEquals("/system/fonts/DroidSans.ttf", read.getTextFontPath());
        assertEquals(0xFFFF0000, read.getTextColor());
        assertEquals(640, read.getRectArea().centerX(), 0.5f);
        assertEquals(400, read.getRectArea().width(), 0.5f);
        QEffectTextAdvStyle.TextStrokeItem stroke = read.getAdvStyle().strokes[0];
        assertEquals(255, stroke.color.G);
        assertEquals(0, stroke.color.R);

        // the stages' style edit: the model before, the model with the new state, mode 5
        EffectDataModel before = texts().get(0).cloneModel();
        EffectDataModel after = texts().get(0).cloneModel();
        // Only the copy gets the blue colour; read still holds red, which the undo is later
        // checked against.
        ScaleRotateViewState blue = new ScaleRotateViewState(read);
        blue.setTextColor(0xFF0000FF);
        after.setScaleRotateViewState(blue);
        // before is the state the undo returns to, and after carries the blue state.
        await(1, () -> effects.setTransition(0, before, after, 0, 5, false, null, null, null));
        assertEquals(0xFF0000FF, texts().get(0).getScaleRotateViewState().getTextColor());
        // Undo is its own finished operation, so it needs its own await before the colour can be
        // checked as red again.
        await(1, worker::undo);
        assertEquals(0xFFFF0000, texts().get(0).getScaleRotateViewState().getTextColor());
    }

    @Test
    public void splitLeavesTwoTextsMeetingAtThePointAndDuplicateACopyWithItsOwnId() throws Exception {
        EffectDataModel text = texts().get(0);
        // The split finishes two operations, hence a count of 2. Cutting [1000, 5000] at 3000
        // gives [1000, 3000] and [3000, 5000].
        await(2, () -> effects.splitClip(0, 1, text, text.cloneModel(), 3000));
        List<EffectDataModel> parts = texts();
        assertEquals(2, parts.size());
        VeRange first = parts.get(0).getDestRange();
        VeRange second = parts.get(1).getDestRange();
        assertEquals(1000, first.getmPosition());
        assertEquals(3000, first.getmPosition() + first.getmTimeLength());
        assertEquals(3000, second.getmPosition());
        assertEquals(5000, second.getmPosition() + second.getmTimeLength());
        assertEquals("Hello", parts.get(1).getScaleRotateViewState().getTextBubbleText());
        assertNotEquals(parts.get(0).getUniqueId(), parts.get(1).getUniqueId());

        // The copy is moved to 6000 for 1000 ms, so it comes after both parts and is expected at
        // index 2 of the group's list.
        EffectDataModel copy = parts.get(1).cloneModel();
        copy.setDestRange(new VeRange(6000, 1000));
        await(1, () -> effects.duplicateClip(1, 2, copy));
        assertEquals(3, texts().size());
        EffectDataModel dup = texts().get(2);
        assertEquals("Hello", dup.getScaleRotateViewState().getTextBubbleText());
        assertEquals(6000, dup.getDestRange().getmPosition());
        assertTrue(dup.getUniqueId() != null && !dup.getUniqueId().equals(parts.get(1).getUniqueId()));
    }

    @Test
    public void anInAnimationAttachesWithItsLength() throws Exception {
        EffectDataModel text = texts().get(0);
        // Attached in slot 2 with an 800 ms length; slot 3 is then checked as 0, showing that only
        // the chosen slot changed.
        long animation = 0x0500000000000002L;
        await(1, () -> effects.moveClip(text, text.cloneModel(), 0, animation, 800, 2));
        // Read from the engine storyboard, not the manager's cache, so the attach is confirmed on
        // the engine's effect.
        QEffect effect = EffectUtils.getStoryboardEffect(ProjectManager.getInstance().getStoryboard(), TEXT_GROUP, 0);
        assertEquals(animation, effect.getTextAttachID(2));
        assertEquals(800, effect.getTextAttachDuration(2));
        assertEquals(0L, effect.getTextAttachID(3));
    }

    @Test
    public void aStickerMovedAndScaledKeepsItsFrameAndDeleteRemovesIt() throws Exception {
        EffectDataModel sticker = new EffectDataModel();
        sticker.groupId = 8;
        sticker.setEffectPath("assets_android://jallarix/sticker/0x0500000000300001.xyt");
        sticker.setDestRange(new VeRange(0, 2000));
        ScaleRotateViewState state = new ScaleRotateViewState();
        // A 100 x 100 frame centred at (200, 200); the edit below makes it 200 x 200 at (900,
        // 500).
        state.mPosInfo = new StylePositionModel(200, 200, 100, 100);
        sticker.setScaleRotateViewState(state);
        await(1, () -> effects.setClipFlag(0, sticker, -1, true));

        // the frame dragged to (900, 500), scaled twice and turned 45 degrees
        EffectDataModel before = effects.getClipsAt(8).get(0).cloneModel();
        EffectDataModel after = effects.getClipsAt(8).get(0).cloneModel();
        ScaleRotateViewState moved = new ScaleRotateViewState(after.getScaleRotateViewState());
        moved.mPosInfo = new StylePositionModel(900, 500, 200, 200);
        moved.mDegree = 45;
        after.setScaleRotateViewState(moved);
        // The same call as the text's style edit, but with 2 and 0 as the fourth and fifth
        // arguments.
        await(1, () -> effects.setTransition(0, before, after, 2, 0, false, null, null, null));
        ScaleRotateViewState read = effects.getClipsAt(8).get(0).getScaleRotateViewState();
        assertEquals(900, read.getRectArea().centerX(), 0.5f);
        assertEquals(500, read.getRectArea().centerY(), 0.5f);
        assertEquals(200, read.getRectArea().width(), 0.5f);
        assertEquals(45, read.mDegree, 0.01f);

        // Removal is one operation; afterwards group 8 holds nothing.
        await(1, () -> effects.removeClip(0, effects.getClipsAt(8).get(0)));
        assertTrue(effects.getClipsAt(8).isEmpty());
    }

    private List<EffectDataModel> texts() {
        return effects.getClipsAt(TEXT_GROUP);
    }

    /**
     * A new latch for the expected count is set before the edit runs, so no countdown is lost to
     * an old latch. If the count is not reached within 5 s, the assertion fails.
     */
    private void await(int operations, Runnable edit) throws InterruptedException {
        done.set(new CountDownLatch(operations));
        edit.run();
        assertTrue(done.get().await(5, TimeUnit.SECONDS));
        // Idling the main looper afterwards runs callbacks the operations posted there, so the
        // assertions read settled state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a 16-byte file and registers metadata for its path, so reading it through
     * MediaMetadataRetriever reports a 1280 x 720 video lasting durationMs.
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
