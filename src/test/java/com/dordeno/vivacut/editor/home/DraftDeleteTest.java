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

/**
 * The home drafts tab's data: a saved project is listed from the project database, and the
 * delete the user confirms (ProjectScanTask) removes its record, its file and its row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DraftDeleteTest {

    private Application app;

    @Before
    public void setUp() {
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
        manager.saveProject(manager.getCallbackByPath(prjPath).mProjectDataItem);

        manager.setup(app, false);
        assertNotNull(find(manager, prjPath));
        assertNotEquals(-1, ProjectHelper.getProjectIdByUrl(prjPath));

        new ProjectScanTask(prjPath).run();
        assertEquals(-1, ProjectHelper.getProjectIdByUrl(prjPath));
        assertFalse(new File(prjPath).exists());
        assertEquals(null, find(manager, prjPath));
        manager.setup(app, false);
        assertEquals(null, find(manager, prjPath));

        // nothing left to delete
        assertFalse(manager.deleteProject(app, prjPath, 1, true));
    }

    private static DataItemProject find(ProjectManager manager, String prjPath) {
        for (ProjectItem item : manager.getProjectItems()) {
            if (prjPath.equals(item.mProjectDataItem.strPrjURL)) {
                return item.mProjectDataItem;
            }
        }
        return null;
    }
}
