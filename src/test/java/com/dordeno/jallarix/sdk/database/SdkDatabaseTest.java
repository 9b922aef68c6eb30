/*
 * Uses the SDK database directly: ProjectRepository for project rows and ClipRefHelper for
 * (project, clip) reference rows. The second test traces reference counts through duplicates,
 * single removals, orphan reassignment and whole-project removal.
 */
package com.dordeno.jallarix.sdk.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.dordeno.jallarix.sdk.facade.ClipRefHelper;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.engine.prj.project.ProjectEntity;
import com.dordeno.mobile.engine.prj.project.ProjectRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The project list (drafts) and clip references live in the SDK's SQLite database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkDatabaseTest {

    @Before
    public void setUp() {
        // AppHolder holds the application for the whole process, so it is set only once.
        if (AppHolder.getApplication() == null) {
            AppHolder.init((Application) ApplicationProvider.getApplicationContext());
        }
    }

    @Test
    public void projectsAreStoredAndListedNewestFirst() {
        ProjectRepository store = SdkDatabase.getInstance().getProjectStore();
        ProjectEntity older = project("/sdcard/prj/a.prj", "20260101000000");
        // Saved second, with the later modify time, so findAll must list it first.
        ProjectEntity newer = project("/sdcard/prj/b.prj", "20260102000000");
        long olderId = store.save(older);
        store.save(newer);

        List<ProjectEntity> all = store.findAll();
        assertEquals(2, all.size());
        assertEquals("/sdcard/prj/b.prj", all.get(0).url);

        ProjectEntity found = store.findByUrl("/sdcard/prj/a.prj");
        assertNotNull(found);
        // save returns the new row id, which the row found by url carries as _id.
        assertEquals(olderId, (long) found._id);
        assertEquals(1280, found.streamWidth);

        store.deleteById(olderId);
        assertNull(store.findByUrl("/sdcard/prj/a.prj"));
    }

    @Test
    public void clipReferencesFollowTheirProjects() {
        ClipRefHelper.setClipRef(1, 10, true);
        ClipRefHelper.setClipRef(1, 11, true);
        // The same pair a second time adds a second row. Clip 10 is then referenced three times
        // (twice by project 1, once by project 2), while project 1 still lists 10 only once.
        ClipRefHelper.setClipRef(1, 10, true);
        ClipRefHelper.setClipRef(2, 10, true);
        // An unsaved project parks its references under Integer.MAX_VALUE.
        ClipRefHelper.setClipRef(Integer.MAX_VALUE, 12, true);

        assertEquals(3, ClipRefHelper.getClipRefCount(10));
        assertEquals(Arrays.asList(10L, 11L), ClipRefHelper.getClipIdsByProject(1));

        // Removing one pair removes one row only.
        ClipRefHelper.setClipRef(1, 10, false);
        // Three minus one: one of project 1's two rows for clip 10 is still there.
        assertEquals(2, ClipRefHelper.getClipRefCount(10));

        // Moves the references parked under Integer.MAX_VALUE, here clip 12, to project 3.
        ClipRefHelper.assignOrphanRefs(3);
        assertEquals(Arrays.asList(12L), ClipRefHelper.getClipIdsByProject(3));

        // A project id alone removes all of the project's references.
        ClipRefHelper.setClipRef(1, -1, false);
        assertEquals(0, ClipRefHelper.getClipIdsByProject(1).size());
        // Only project 2's reference to clip 10 is left.
        assertEquals(1, ClipRefHelper.getClipRefCount(10));
    }

    private static ProjectEntity project(String url, String modifyTime) {
        ProjectEntity entity = new ProjectEntity();
        entity.url = url;
        entity.modifyTime = modifyTime;
        entity.streamWidth = 1280;
        entity.streamHeight = 720;
        return entity;
    }
}
