package com.dordeno.vivacut.editor.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;
import com.dordeno.vivacut.app.splash.permission.PermissionGroups;
import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.draft.adapter.DraftAdapter;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;
import com.dordeno.vivacut.router.editor.EditorRouter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * J20: in the editor, the title's draft button opens the draft panel (DraftFragment); it lists the
 * projects the home screen lists (the editor service's draft list), and a draft deleted from its
 * row, confirmed, leaves the panel, the project database and the disk.
 */
public class EditorDraftPanelTest extends EditorFixture {

    @Test
    public void draftPanelListsTheSavedProjectsAndDeletesOne() throws Exception {
        shadowOf(app).grantPermissions(PermissionGroups.storagePermissions2);
        deviceMedia(1);
        Intent open = newProject(1);
        ProjectManager manager = ProjectManager.getInstance();
        String saved = manager.createNewProject(app, "Holiday", null);
        manager.saveProject(manager.getProjectByUrl(saved));
        Thread.sleep(1100); // project files are named to the second
        VideoEditActivity editor = (VideoEditActivity) openEditor(open);

        editor.findViewById(R.id.rl_draft_layout).performClick();
        idle();
        DraftFragment panel = null;
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof DraftFragment) {
                panel = (DraftFragment) f;
            }
        }
        RecyclerView list = panel.getView().findViewById(R.id.draft_recycler);
        DraftAdapter adapter = (DraftAdapter) list.getAdapter();
        until(() -> adapter.getItemCount() > 1);
        List<String> shown = urls(adapter.getData());
        assertEquals(urls(EditorRouter.getDraftList()), shown);
        assertTrue(shown.contains(saved));
        // the panel's title reads as words with the count, not its string's name
        assertEquals("Drafts ( " + shown.size() + " )", ((TextView) panel.getView().findViewById(R.id.draft_tv)).getText().toString());
        // the rows' fade-in (the list's layout animation) starts at the first drawing; a drawing
        // outside the window's frames does not move it on, so it is ended before the second
        screen(editor, "DraftFragment");
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).clearAnimation();
        }
        screen(editor, "DraftFragment");

        layout(list);
        list.findViewHolderForAdapterPosition(shown.indexOf(saved)).itemView.findViewById(R.id.draft_iv_delete).performClick();
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        until(() -> !new File(saved).exists());
        assertFalse(urls(adapter.getData()).contains(saved));
        assertFalse(new File(saved).exists());
        assertNull(manager.getProjectByUrl(saved));
    }

    /** The panel closed with back opens again from the title's draft button. */
    @Test
    public void draftPanelOpensAgainAfterBack() throws Exception {
        shadowOf(app).grantPermissions(PermissionGroups.storagePermissions2);
        deviceMedia(1);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(1));
        editor.findViewById(R.id.rl_draft_layout).performClick();
        idle();
        editor.onBackPressed();
        idle();
        editor.findViewById(R.id.rl_draft_layout).performClick();
        idle();
        boolean shown = false;
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            shown |= f instanceof DraftFragment && f.isVisible();
        }
        assertTrue(shown);
    }

    private static List<String> urls(List<DraftModel> drafts) {
        List<String> out = new ArrayList<>();
        for (DraftModel draft : drafts) {
            out.add(draft.strPrjURL);
        }
        return out;
    }
}
