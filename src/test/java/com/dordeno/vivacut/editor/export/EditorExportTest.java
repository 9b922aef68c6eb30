package com.dordeno.vivacut.editor.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.router.iap.IapRouter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * J19: in the opened editor, the title's export button -> the resolution/fps dialog -> 480p (the
 * free item) -> VideoExportFragment shows the progress and the engine stand-in writes the file;
 * the user stays unpaid.
 */
public class EditorExportTest extends EditorFixture {

    @Test
    public void exportFromTheTitleWritesTheFile() throws Exception {
        VideoExportFragment export = startExportFromTitle();
        waitWhile(() -> export.exportRunning);
        File[] files = exportDir().listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);
        assertFalse(IapRouter.isProUser());
        screen(export.getActivity(), "VideoExportFragment");
    }

    private VideoExportFragment startExportFromTitle() throws Exception {
        deviceMedia(2);
        FragmentActivity editor = openEditor(newProject(2));
        editor.findViewById(R.id.fl_export).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no resolution dialog", dialog);
        RecyclerView list = dialog.findViewById(R.id.recycle_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        clickText(list, app.getString(R.string.ve_hd_action_normal_480p));
        idle();
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoExportFragment) {
                return (VideoExportFragment) f;
            }
        }
        throw new AssertionError("no export screen");
    }

    private File exportDir() {
        return new File(com.dordeno.vivacut.router.editor.EditorRouter.getVideoExportPath());
    }

    private interface Cond {
        boolean holds();
    }

    /** The engine stand-in writes on its own thread and reports through the main looper. */
    private static void waitWhile(Cond c) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (c.holds() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }
}
