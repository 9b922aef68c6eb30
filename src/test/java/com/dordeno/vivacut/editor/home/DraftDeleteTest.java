/*
 * Works on the ProjectManager singleton and the project database, with no UI. The first test saves
 * a project and reloads the list, checking it is listed and current. It then runs ProjectScanTask
 * synchronously and checks that the database id, the file, the list entry and the current project
 * are all gone, even after another reload. The second test builds a clip with explicit ranges,
 * inserts it, sets the delete flag, saves, and reloads. It then checks that the stored duration
 * and flag come back. find looks up a project's data item by path in the manager's current list.
 */
package com.dordeno.vivacut.editor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.facade.ProjectHelper;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.model.editor.ProjectItem;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.StorageInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import jallarix.engine.base.QRange;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QMediaSource;

/**
 * The home drafts tab's data: a saved project is listed from the project database, and the
 * delete the user confirms (ProjectScanTask) removes its record, its file and its row. A save
 * stores the storyboard's length and the deleted flag, and the reloaded list shows them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DraftDeleteTest {

    /**
     * Supplied by Robolectric per test and passed to every manager call.
     */
    private Application app;

    @Before
    public void setUp() {
        // The holder is set only when empty, then storage and the editor manager are initialised
        // in the order the manager calls need.
        app = ApplicationProvider.getApplicationContext();
        if (AppHolder.getApplication() == null) {
            AppHolder.init(app);
        }
        StorageInfoManager.getInstance().init(app, "VideoEditor");
        EditorManager.getInstance().init(app, new EditorManager.Options.Builder().build());
    }

    @Test
    public void savedProjectIsListedAndConfirmedDeleteRemovesIt() {
        ProjectManager manager = ProjectManager.getInstance();
        String prjPath = manager.createNewProject(app, "draft", null);
        assertNotNull(prjPath);
        // The data item is saved through the callback item that createNewProject registered for
        // this path.
        manager.saveProject(manager.getCallbackByPath(prjPath).mProjectDataItem);
        // Marked ready before setup reloads the list, after which the new project is listed and
        // current.
        manager.markReady(prjPath);

        manager.setup(app, false);
        assertNotNull(find(manager, prjPath));
        assertNotEquals(-1, ProjectHelper.getProjectIdByUrl(prjPath));
        // The reload leaves this project as the current one, which the delete below must then
        // clear.
        assertEquals(prjPath, manager.getCurrentProjectDataItem().strPrjURL);

        // run() is called on the test thread, so the record, the file and the list entry are gone
        // by the time it returns, with no looper idling needed.
        new ProjectScanTask(prjPath).run();
        assertEquals(-1, ProjectHelper.getProjectIdByUrl(prjPath));
        assertFalse(new File(prjPath).exists());
        assertEquals(null, find(manager, prjPath));
        // the deleted draft, current before the list reload, is current no longer
        assertEquals(null, manager.getCurrentProjectItem());
        // A second reload from the database must not bring the deleted draft back.
        manager.setup(app, false);
        assertEquals(null, find(manager, prjPath));

        // nothing left to delete
        assertFalse(manager.deleteProject(app, prjPath, 1, true));
    }

    @Test
    public void savedDurationAndDeletedFlagComeBackAfterSetup() throws Exception {
        ProjectManager manager = ProjectManager.getInstance();
        String prjPath = manager.createNewProject(app, "kept", null);
        ProjectItem item = manager.getCallbackByPath(prjPath);
        // A small file on disk gives the media source an existing path to point at.
        File media = new File(app.getCacheDir(), "kept.mp4");
        try (FileOutputStream out = new FileOutputStream(media)) {
            out.write(new byte[64]);
        }
        QClip clip = new QClip();
        clip.init(EditorManager.getInstance().getEngine(),
                new QMediaSource(QMediaSource.SOURCE_TYPE_FILE, false, media.getAbsolutePath()));
        // The duration check below compares against the storyboard's own getDuration, so it does
        // not depend on how these ranges are measured.
        clip.setProperty(QClip.PROP_CLIP_SRC_RANGE, new QRange(0, 5000));
        clip.setProperty(QClip.PROP_CLIP_RANGE, new QRange(1000, 3000));
        item.mStoryBoard.insertClip(clip, 0);
        // The flag is set before the save, so it is part of what is written and then read back.
        item.mProjectDataItem.setPrjDelete(true);
        manager.saveProject(item.mProjectDataItem);

        manager.setup(app, false);
        DataItemProject loaded = find(manager, prjPath);
        // The reloaded duration must equal the storyboard's. Being non-zero shows the inserted
        // clip was counted.
        assertEquals(item.mStoryBoard.getDuration(), loaded.iPrjDuration);
        assertNotEquals(0, loaded.iPrjDuration);
        assertTrue(loaded.isProjectDel());
    }

    /**
     * Returns the first item whose path matches, or null when the manager's list has no such path.
     */
    private static DataItemProject find(ProjectManager manager, String prjPath) {
        for (ProjectItem item : manager.getProjectItems()) {
            if (prjPath.equals(item.mProjectDataItem.strPrjURL)) {
                return item.mProjectDataItem;
            }
        }
        return null;
    }
}
