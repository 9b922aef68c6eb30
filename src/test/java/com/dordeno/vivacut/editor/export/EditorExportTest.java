package com.dordeno.vivacut.editor.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.jallarix.sdk.SdkPaths;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;
import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/**
 * J19: a two-clip project in the editor, export -> the resolution/fps dialog -> 480p (free) ->
 * VideoExportFragment runs the export to its end and the file lies in the export folder.
 */
public class EditorExportTest extends EditorFixture {

    /**
     * The editor does not open under Robolectric yet (EditorStageController.addIndicator: no
     * stageContainer), so this adds VideoExportFragment the way EditorHoverController.startVideoExport
     * does, with the quality code of the dialog's free 480p item, over a current project.
     */
    @Test
    public void exportScreenWritesTheFileIntoTheExportFolder() throws Exception {
        File exportDir = new File(app.getExternalFilesDir(null), "export");
        exportDir.mkdirs();
        SdkPaths.setVideoExportPath(exportDir.getAbsolutePath());
        ProjectManager manager = ProjectManager.getInstance();
        manager.setCurrentProjectItem(manager.getCallbackByPath(manager.createNewProject(app, "export", null)));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        container.setId(R.id.fragment_container);
        host.setContentView(container);
        VideoExportFragment export = new VideoExportFragment();
        export.setShareConfig(new SnsShareParams.Builder().build());
        export.setExportArgs(0, -1, new ExportCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }
        });
        host.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, export).commitAllowingStateLoss();
        idle();

        long end = System.currentTimeMillis() + 10000;
        while (exportDir.list().length == 0 && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        idle();
        File[] files = exportDir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView) {
            return text.contentEquals(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
