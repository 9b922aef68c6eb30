package com.dordeno.vivacut.editor.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.util.CountrySequences;
import com.dordeno.vivacut.editor.widget.rate.GoogleRateDialog;
import com.dordeno.vivacut.gallery.MediaStoreProvider;
import com.dordeno.vivacut.router.iap.IapRouter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

/**
 * J19: in the opened editor, the title's export button -> the resolution/fps dialog -> 480p (the
 * free item) -> VideoExportFragment shows the progress and the engine stand-in writes the file;
 * the user stays unpaid, sees the watermark and the rating prompt, and the share panel offers the
 * system share. Back and OK while the export runs cancel it and leave no file.
 */
public class EditorExportTest extends EditorFixture {

    @Test
    public void exportFromTheTitleWritesTheFile() throws Exception {
        VideoExportFragment export = startExportFromTitle();
        // the unpaid user's player shows the watermark
        assertEquals(View.VISIBLE, export.getActivity().findViewById(R.id.btn_purchase_remove_watermark).getVisibility());
        waitWhile(() -> export.exportRunning);
        File[] files = exportDir().listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);
        assertFalse(IapRouter.isProUser());
        // the first export asks for a rating
        assertTrue(ShadowDialog.getLatestDialog() instanceof GoogleRateDialog);
        screen(export.getActivity(), "VideoExportFragment");
        // done: the storage path and the share panel show, the progress texts and retry are hidden with their group
        assertTrue(export.afterHintText.isShown() && export.abroadShareView.isShown());
        assertFalse(export.beforeProgressText.isShown() || export.retryButton.isShown());

        // the share panel's "more" hands the video to the system share
        RecyclerView share = find(export.abroadShareView, RecyclerView.class);
        layout(share);
        int more = -1;
        int[] items = CountrySequences.getSequenceForCountry();
        for (int i = 0; i < items.length; i++) {
            if (items[i] == 100) {
                more = i;
            }
        }
        share.findViewHolderForAdapterPosition(more).itemView.findViewById(R.id.item_icon).performClick();
        idle();
        Intent sent = shadowOf(export.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
        Intent send = sent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
    }

    @Test
    public void cancelDuringExportLeavesNoFile() throws Exception {
        VideoExportFragment export = startExportFromTitle();
        String atStart = export.beforeProgressText.getText().toString();
        waitWhile(() -> atStart.equals(export.beforeProgressText.getText().toString()));
        screen(export.getActivity(), "VideoExportFragment-exporting");
        // the progress reads as words and a number: "Exporting 20%"
        assertTrue(export.beforeProgressText.getText().toString().matches("Exporting \\d+%"));
        // back, and OK on the cancel question, between two of the engine's reports
        export.getActivity().onBackPressed();
        export.cancelDialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitWhile(() -> export.exportRunning);
        assertFalse(export.exportRunning);
        assertFalse(export.isAdded());
        String[] left = exportDir().list();
        assertTrue(left == null || left.length == 0);
    }

    /** The exported video is put into the device's media store, where the gallery lists it. */
    @Test
    public void exportedVideoIsInTheMediaStore() throws Exception {
        VideoExportFragment export = startExportFromTitle();
        waitWhile(() -> export.exportRunning);
        File[] files = exportDir().listFiles();
        assertEquals(1, files.length);
        boolean listed = false;
        for (Object[] row : MediaStoreProvider.ROWS) {
            listed |= files[0].getAbsolutePath().equals(row[1]);
        }
        assertTrue(listed);
    }

    private VideoExportFragment startExportFromTitle() throws Exception {
        deviceMedia(2);
        FragmentActivity editor = openEditor(newProject(2));
        // the engine stand-in writes no playable video: the file it writes probes as a 480p one
        String name = new File(((VideoEditActivity) editor).getEngineService().getProjectPath()).getName().replace(".prj", ".mp4");
        String target = new File(exportDir(), name).getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(target, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "854");
        ShadowMediaMetadataRetriever.addMetadata(target, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        editor.findViewById(R.id.fl_export).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no resolution dialog", dialog);
        // the frame-rate row opens its slider
        View fpsRow = dialog.findViewById(R.id.fl_fpschoose);
        fpsRow.performClick();
        View sheet = (View) fpsRow.getParent();
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        sheet.layout(0, 0, 1080, sheet.getMeasuredHeight());
        assertTrue(fpsRow.getHeight() > 0 && dialog.findViewById(R.id.txtview_fpsbar).getHeight() > 0);
        RecyclerView list = dialog.findViewById(R.id.recycle_view);
        clickText(list, "480p");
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
