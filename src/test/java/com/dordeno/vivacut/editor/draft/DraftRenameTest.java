/*
 * Drives the draft panel inside a real home activity. Two projects are saved through the shared
 * ProjectManager singleton, the list is reloaded, and only then is the panel attached, so its
 * first load sees both projects. The panel fills its list off the main thread, so the test polls
 * until rows appear before reading them. rowOf maps a project path to an adapter position through
 * the adapter's data, and title reads that row's text. rename walks the row icon, then the popup,
 * then the dialog's text field and positive button. idle both sleeps and advances the paused main
 * looper, so real worker threads and queued UI callbacks both get to run.
 */
package com.dordeno.vivacut.editor.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;
import com.dordeno.mobile.platform.StartedProgram;
import com.dordeno.vivacut.app.home.HomePageActivity;
import com.dordeno.vivacut.editor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The draft panel (DraftFragment) lists saved projects under their names, the last modified first;
 * renaming one from the row's menu with an empty name is refused (the name stays), a new name goes
 * into the project database and the row.
 */
public class DraftRenameTest extends StartedProgram {

    @Test
    public void listsTheLastModifiedFirstAndRefusesAnEmptyName() {
        // setup() takes the activity through create, start and resume, so it has a window and a
        // fragment manager before the panel is added.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // the user has let the app reach storage (without it the panel hides drafts in the project folder)
        shadowOf(app).grantPermissions(com.dordeno.vivacut.app.splash.permission.PermissionGroups.storagePermissions2);
        ProjectManager manager = ProjectManager.getInstance();
        String olderPath = save(manager, "Older", "2026-12-01 09:00:00");
        idle(1100); // project files are named to the second
        String prjPath = save(manager, "Holiday", "2026-12-17 09:00:00");
        // Called after both saves and before the panel exists, so the panel's load reads both
        // projects.
        manager.setup(app, false);

        DraftFragment panel = new DraftFragment();
        // commitNow attaches the fragment synchronously, so getView() on the next line is already
        // non-null.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        RecyclerView list = panel.getView().findViewById(R.id.draft_recycler);
        // Polls for at most five seconds of wall time in 20 ms steps. If it times out, the row
        // lookups below fail instead.
        for (long end = System.currentTimeMillis() + 5000; list.getChildCount() == 0 && System.currentTimeMillis() < end; ) {
            idle(20);
        }
        // The position comes from the adapter's data by path, not from child order, so it stays
        // valid however the rows are laid out.
        int row = rowOf(panel, prjPath);
        assertEquals("Holiday", title(list, row));
        // the last modified project comes first
        assertEquals(row + 1, rowOf(panel, olderPath));

        // An empty name must be refused: both the database record and the visible row keep the old
        // title.
        rename(list, row, "");
        assertEquals("Holiday", manager.getProjectByUrl(prjPath).strPrjTitle);
        assertEquals("Holiday", title(list, row));

        // The same row is renamed again, this time with a real name, which must reach the database
        // and the row.
        rename(list, row, "Trip");
        assertEquals("Trip", manager.getProjectByUrl(prjPath).strPrjTitle);
        assertEquals("Trip", title(list, row));
    }

    /**
     * The modify-time string is overwritten before saving; the later string is what puts Holiday
     * above Older in the list.
     */
    private String save(ProjectManager manager, String title, String modifyTime) {
        String prjPath = manager.createNewProject(app, title, null);
        manager.getProjectByUrl(prjPath).strModifyTime = modifyTime;
        manager.saveProject(manager.getProjectByUrl(prjPath));
        return prjPath;
    }

    /**
     * Goes from the row's rename icon, to the popup, to the dialog's text field, to its positive
     * button. Each step depends on the previous one having shown its view.
     */
    private static void rename(RecyclerView list, int row, String name) {
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.draft_iv_rename).performClick();
        // Takes the most recently shown popup from the application's shadow. The assertion fails
        // if the icon click opened none.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        // the menu shows its rename entry (the panel places it by its measured size)
        menu.getContentView().measure(0, 0);
        assertTrue(menu.getContentView().getMeasuredWidth() > 0 && menu.getContentView().getMeasuredHeight() > 0);
        // Clicking the popup's content view opens the rename dialog. The 60 ms idle lets that
        // dialog show before it is fetched.
        menu.getContentView().performClick();
        idle(60);
        // The cast fails if the latest dialog is not a MaterialDialog.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.et_draft_rename)).setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // With zero, the sleep returns at once and the looper runs only the tasks already due,
        // such as the rename's UI update.
        idle(0);
    }

    /**
     * Linear search by project path, first match wins. A path the adapter does not hold ends the
     * test with an AssertionError.
     */
    private static int rowOf(DraftFragment panel, String prjPath) {
        RecyclerView list = panel.getView().findViewById(R.id.draft_recycler);
        java.util.List<com.dordeno.vivacut.editor.draft.adapter.DraftModel> drafts =
                ((com.dordeno.vivacut.editor.draft.adapter.DraftAdapter) list.getAdapter()).getData();
        for (int i = 0; i < drafts.size(); i++) {
            if (prjPath.equals(drafts.get(i).strPrjURL)) {
                return i;
            }
        }
        throw new AssertionError("draft not listed");
    }

    /**
     * Needs a bound view holder at that position. A row that has not been laid out yields null
     * here.
     */
    private static String title(RecyclerView list, int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.draft_tv_title))
                .getText().toString();
    }

    /**
     * Sleeps real time first so background threads can progress, then advances the looper clock by
     * the same span.
     */
    private static void idle(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt turns into a test failure rather than being swallowed.
            throw new AssertionError(e);
        }
        // idleFor moves the paused main looper's clock forward by millis and runs every post due
        // within that span. For example, idle(1100) also runs a task posted with a one-second
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
