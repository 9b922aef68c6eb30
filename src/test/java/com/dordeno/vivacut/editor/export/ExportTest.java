/*
 * Exercises export without the UI. setUp points the export path at a fresh temporary folder per
 * test. export() creates a project, builds parameters as the export dialog would, lets
 * StoryboardUtils fill in size and frame rate, and starts an ExportEngine whose listener records
 * each callback in plain fields. It can cancel right after starting, and it then polls the main
 * looper until the listener reports a file, a finish, an error, or ten seconds pass. The size test
 * calls prepareExport directly with no storyboard and checks the width, height and fps it derives.
 */
package com.dordeno.vivacut.editor.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.SdkPaths;
import com.dordeno.jallarix.sdk.editor.storyboard.StoryboardUtils;
import com.dordeno.jallarix.sdk.model.editor.ProjectItem;
import com.dordeno.jallarix.sdk.model.editor.VideoExportParamsModel;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;
import com.dordeno.jallarix.sdk.utils.clipcache.export.ExportEngine;
import com.dordeno.jallarix.sdk.utils.export.EmptyExportListener;
import com.dordeno.jallarix.sdk.utils.export.StreamCacheEntry;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.StorageInfoManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Export of a saved project (J19): the params the export dialog's quality and frame rate give, the
 * file the engine writes into the export folder, and a cancelled export that leaves no file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExportTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so each export starts
     * with an empty folder.
     */
    @Rule
    public TemporaryFolder exportDir = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        if (AppHolder.getApplication() == null) {
            AppHolder.init(app);
        }
        StorageInfoManager.getInstance().init(app, "VideoEditor");
        EditorManager.getInstance().init(app, new EditorManager.Options.Builder().build());
        // Set after the editor manager is initialised, so the engine writes into the temporary
        // folder that the assertions inspect.
        SdkPaths.setVideoExportPath(exportDir.getRoot().getAbsolutePath());
    }

    @Test
    public void exportWritesTheFileIntoTheExportFolder() {
        Result result = export(false);
        assertTrue(result.finished);
        assertNotNull(result.file);
        // The file must sit directly in the export folder, not in a subfolder.
        assertEquals(exportDir.getRoot(), new File(result.file).getParentFile());
        assertTrue(new File(result.file).length() > 0);
        // The last progress report, truncated to an int, must be exactly 100.
        assertEquals(100, result.progress);
    }

    @Test
    public void cancelledExportLeavesNoFile() {
        Result result = export(true);
        assertTrue(result.cancelled);
        // No onFileReady call was made, so no file name was recorded.
        assertEquals(null, result.file);
        // Also checks the disk, since a partial file could exist without a callback naming it.
        assertEquals(0, exportDir.getRoot().list().length);
    }

    @Test
    public void qualityAndFrameRateGiveTheExportSize() {
        // A quality index of 2 sets bHDExport; the index of 0 below leaves it false.
        VideoExportParamsModel params = ExportParamsFactory.createExportParams("p.prj", false, 2, null);
        assertTrue(params.bHDExport);
        // A 1280x720 stream with HD on comes out as 1920x1080, and an fps of -1 is replaced by
        // StoryboardUtils.DEFAULT_FPS.
        params.mStreamSizeVe = new VeMSize(1280, 720);
        params.fps = -1;
        StoryboardUtils.prepareExport(null, params);
        assertEquals(1920, params.width);
        assertEquals(1080, params.height);
        assertEquals(StoryboardUtils.DEFAULT_FPS, params.fps);

        params = ExportParamsFactory.createExportParams("p.prj", false, 0, null);
        assertFalse(params.bHDExport);
        // A portrait 720x1280 stream without HD comes out as 480x852, and an explicit fps of 60 is
        // kept.
        params.mStreamSizeVe = new VeMSize(720, 1280);
        params.fps = 60;
        StoryboardUtils.prepareExport(null, params);
        assertEquals(480, params.width);
        assertEquals(852, params.height);
        assertEquals(60, params.fps);
    }

    private Result export(boolean cancel) {
        ProjectManager manager = ProjectManager.getInstance();
        String prjPath = manager.createNewProject(app, "export", null);
        // The project item gives the storyboard that both prepareExport and the engine work on.
        ProjectItem project = manager.getCallbackByPath(prjPath);
        VideoExportParamsModel params = ExportParamsFactory.createExportParams(prjPath, false, 2, null);
        StoryboardUtils.prepareExport(project.mStoryBoard, params);

        Result result = new Result();
        ExportEngine engine = new ExportEngine(EditorManager.getInstance().getEngine(), new StreamCacheEntry(0L));
        engine.setListener(result);
        // startExport returning true only means the export began; the result arrives later through
        // the listener.
        assertTrue(engine.startExport(prjPath, project.mStoryBoard, params));
        if (cancel) {
            // Cancels straight after starting, before the looper has delivered any report.
            engine.cancel();
        }
        long end = System.currentTimeMillis() + 10000;
        // Stops on the first of the three listener outcomes, or when the ten-second wall-clock
        // limit runs out.
        while (!result.finished && !result.cancelled && result.error == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A timeout also leaves error at 0, so the caller's own check of finished or cancelled is
        // what catches a stalled export.
        assertEquals(0, result.error);
        return result;
    }

    /**
     * Extends EmptyExportListener, so callbacks it does not override need no handling here. Its
     * fields are read only after the polling loop ends.
     */
    private static final class Result extends EmptyExportListener {
        boolean finished;
        boolean cancelled;
        int error;
        int progress;
        String file;

        @Override
        public void onProgress(float progress) {
            // The float is truncated, so a report of 99.9 is stored as 99.
            this.progress = (int) progress;
        }

        @Override
        public void onFileReady(String exportFileName) {
            file = exportFileName;
            // A successful export is recognised by this callback, which carries the written file's
            // name.
            finished = true;
        }

        @Override
        public void onFinished() {
            // onFinished is what the cancel path ends with, so it is recorded as cancelled.
            // Success is told apart by onFileReady instead.
            cancelled = true;
        }

        @Override
        public void onErrorInfo(int errorCode, String errorInfo) {
            // Any non-zero code stops the polling loop, and the following assertion then fails
            // with that code.
            error = errorCode;
        }
    }
}
