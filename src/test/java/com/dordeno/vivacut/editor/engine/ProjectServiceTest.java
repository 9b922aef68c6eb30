/*
 * Checks the background scan and load of ProjectService through the local broadcasts they send.
 * setUp initialises the app holder, storage and editor manager, then registers one receiver for
 * both actions that appends every intent to a list. The test writes a project file straight
 * through the engine's storyboard, so the database does not know it. It then expects a scan count
 * of 1, a second scan count of 0, a successful load that makes the file current, and a failed load
 * for a missing file. next() pops the broadcasts in arrival order, idling the main looper so they
 * get delivered.
 */
package com.dordeno.vivacut.editor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.SdkPaths;
import com.dordeno.jallarix.sdk.facade.ProjectHelper;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.StorageInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import jallarix.engine.storyboard.QStoryboard;

/**
 * The project work the home draft list and the editor's engine controller wait for: a scan adds the
 * project files the database does not list yet and reports how many (the draft list reloads only
 * when some were added), and a load request makes the project current and reports whether it
 * loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProjectServiceTest {

    /**
     * Shared by every step of the test; Robolectric supplies the application.
     */
    private Application app;
    /**
     * Filled by the receiver on the main looper and drained from the front by next(), so
     * broadcasts are consumed first in, first out.
     */
    private final List<Intent> received = new ArrayList<>();

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        // The holder is set only when empty, so one already set is kept.
        if (AppHolder.getApplication() == null) {
            AppHolder.init(app);
        }
        // Storage is initialised before the editor manager, and both before any SdkPaths call in
        // the test.
        StorageInfoManager.getInstance().init(app, "VideoEditor");
        EditorManager.getInstance().init(app, new EditorManager.Options.Builder().build());
        // One filter carries both actions, so scan and load results arrive in the same list in the
        // order they were sent.
        IntentFilter filter = new IntentFilter(ProjectService.ACTION_PROJECT_SCAN);
        filter.addAction(ProjectService.ACTION_PROJECT_LOAD);
        // Local broadcasts are delivered through the main looper, which Robolectric keeps paused,
        // so nothing reaches this list until the looper is idled.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
    }

    @Test
    public void scanAddsUnlistedProjectsOnceAndLoadMakesThemCurrent() throws Exception {
        String prjPath = SdkPaths.getProjectPath() + "scan_test.prj";
        QStoryboard storyboard = new QStoryboard();
        storyboard.init(EditorManager.getInstance().getEngine(), null);
        // A return of 0 is taken as a successful save. The file is then on disk but the database
        // has no id for it, hence -1.
        assertEquals(0, storyboard.saveProject(prjPath));
        assertEquals(-1, ProjectHelper.getProjectIdByUrl(prjPath));

        ProjectService.startScan(app);
        // The default of -1 makes a broadcast that lacks the extra fail the assertion rather than
        // pass as 0 or 1.
        assertEquals(1, next().getIntExtra(ProjectService.EXTRA_PROJECT_SCAN_COUNT, -1));
        assertNotEquals(-1, ProjectHelper.getProjectIdByUrl(prjPath));
        assertNotNull(ProjectManager.getInstance().getCallbackByPath(prjPath));

        // listed now: a second scan adds nothing, so the draft list does not reload
        ProjectService.scanLocalProjects(app);
        assertEquals(0, next().getIntExtra(ProjectService.EXTRA_PROJECT_SCAN_COUNT, -1));

        // A load with the file that was just scanned must report true.
        ProjectService.requestLoadProject(app, prjPath);
        assertTrue(next().getBooleanExtra(ProjectService.EXTRA_PROJECT_LOAD_FLAG, false));
        assertEquals(prjPath, ProjectManager.getInstance().getCurrentProjectDataItem().strPrjURL);
        assertNotNull(ProjectManager.getInstance().getStoryboard());

        // A path with no file behind it must report false. The default of true makes a missing
        // extra fail too.
        ProjectService.requestLoadProject(app, SdkPaths.getProjectPath() + "missing.prj");
        assertFalse(next().getBooleanExtra(ProjectService.EXTRA_PROJECT_LOAD_FLAG, true));
    }

    /** The next broadcast, once the background work has sent it. */
    private Intent next() throws InterruptedException {
        // Gives the background work about five seconds (500 rounds of 10 ms), idling the looper
        // each round so a pending broadcast is delivered.
        for (int i = 0; i < 500 && received.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse("no broadcast", received.isEmpty());
        // Removes the oldest broadcast, so successive calls return results in the order they were
        // sent.
        return received.remove(0);
    }
}
