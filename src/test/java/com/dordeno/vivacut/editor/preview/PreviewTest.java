/*
 * Checks that the preview route opens EditVideoPreViewActivity and that the activity depends on
 * ProjectManager's current project. With no current project, the activity is already finishing
 * after setup. With a project set, it stays open and holds the start time given to the route.
 * openPreview first empties the application's queue of started activities, so the next intent it
 * reads is the one EditorNavigator.openPreview has just started.
 */
package com.dordeno.vivacut.editor.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dordeno.jallarix.sdk.model.editor.ProjectItem;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;
import com.dordeno.mobile.platform.StartedProgram;
import com.dordeno.vivacut.app.home.HomePageActivity;
import com.dordeno.vivacut.router.editor.EditorNavigator;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Preview: /VideoEdit/PreView (as the editor's preview button opens it) shows the current project in
 * its player at the asked time; with no project open it closes at once.
 */
public class PreviewTest extends StartedProgram {

    private EditVideoPreViewActivity openPreview(HomePageActivity home) {
        // Each call returns and removes one queued intent; looping until null clears intents
        // queued earlier, such as those from the home activity's setup.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start itself asked for
        }
        EditorNavigator.openPreview(home, 1500, false);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(EditVideoPreViewActivity.class.getName(), next.getComponent().getClassName());
        // The activity is built from the started intent and taken through setup, and then the
        // looper is idled so posted start-up work, including any finish, has run before the caller
        // checks it.
        EditVideoPreViewActivity preview = Robolectric.buildActivity(EditVideoPreViewActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return preview;
    }

    @Test
    public void previewPlaysTheCurrentProjectAndClosesWithoutOne() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ProjectManager manager = ProjectManager.getInstance();

        // With no current project, the preview must close itself at once.
        manager.setCurrentProjectItem(null);
        assertTrue(openPreview(home).isFinishing());

        String prjPath = manager.createNewProject(app, "preview", null);
        ProjectItem project = manager.getCallbackByPath(prjPath);
        manager.setCurrentProjectItem(project);
        EditVideoPreViewActivity preview = openPreview(home);
        assertFalse(preview.isFinishing());
        // The 1500 passed to EditorNavigator.openPreview in openPreview reaches the activity as
        // its start time.
        assertEquals(1500, preview.initTime);
    }
}
