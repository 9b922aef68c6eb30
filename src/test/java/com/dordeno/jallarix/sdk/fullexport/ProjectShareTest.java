/*
 * Builds a one-clip project on disk, shares it as a .vvc package through ProjectShareHelper, then
 * unpacks and reloads it. The helper calls run in sequence: export, unzip, list the files, parse
 * the share info and path info, copy to the project, and only then load the storyboard. The checks
 * show that the reloaded clip keeps its 3000 ms trim and now points at a copy of the media inside
 * the unpacked folder instead of the original file.
 */
package com.dordeno.jallarix.sdk.fullexport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.ArrayMap;

import androidx.test.core.app.ApplicationProvider;

import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.SdkPaths;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipUtils;
import com.dordeno.jallarix.sdk.utils.project.PrjItemHelper;
import com.dordeno.jallarix.sdk.utils.project.StoryboardResult;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.StorageInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import jallarix.engine.QEngine;
import jallarix.engine.base.QRange;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QMediaSource;
import jallarix.engine.storyboard.QStoryboard;

/**
 * A project shared as a .vvc zip (project file, its media, share info) and imported again: the
 * imported project points at the unpacked media and keeps its clips.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProjectShareTest {

    @Test
    public void sharedProjectImportsWithItsMedia() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        AppHolder.init(app);
        StorageInfoManager.getInstance().init(app, "VideoEditor");
        EditorManager.getInstance().init(app, new EditorManager.Options.Builder().build());
        QEngine engine = EditorManager.getInstance().getEngine();

        // The media is a 64-byte placeholder; later checks look only at its path and at whether a
        // copy exists.
        File media = new File(app.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(media)) {
            out.write(new byte[64]);
        }
        QStoryboard storyboard = new QStoryboard();
        storyboard.init(engine, null);
        QClip clip = new QClip();
        clip.init(engine, new QMediaSource(QMediaSource.SOURCE_TYPE_FILE, false, media.getAbsolutePath()));
        // The source range covers 0 to 5000 ms, while the clip range starts at 1000 with length
        // 3000, the trim length checked after import.
        clip.setProperty(QClip.PROP_CLIP_SRC_RANGE, new QRange(0, 5000));
        clip.setProperty(QClip.PROP_CLIP_RANGE, new QRange(1000, 3000));
        storyboard.insertClip(clip, 0);
        String prjPath = SdkPaths.getProjectPath() + "share_me.prj";
        // saveProject returns 0 on success, and a failed save stops the test here.
        assertEquals(0, storyboard.saveProject(prjPath));

        String vvc = ProjectShareHelper.instance.exportPrjToVvc(prjPath, 2, new ArrayMap<>(), "c1", "e1", 3000, 1);
        // exportPrjToVvc returns the path of the package it wrote.
        assertTrue(new File(vvc).isFile());

        // unzip returns the folder it unpacked into, and later paths are checked to start with it.
        String dir = ProjectShareHelper.instance.unzip(vvc);
        List<String> files = ProjectShareHelper.instance.listFiles(dir);
        SharePrjInfo info = ProjectShareHelper.instance.parseShareInfo(files);
        assertNotNull(info);
        FullExportConfig.PathInfo pathInfo = ProjectShareHelper.instance.parsePathInfo(files);
        assertTrue(pathInfo.getPrjPath().startsWith(dir));
        assertTrue(ProjectShareHelper.instance.copyToProject(pathInfo.getPrjPath(), files));

        StoryboardResult imported = PrjItemHelper.loadStoryboard(engine, pathInfo.getPrjPath());
        assertTrue(imported.isSuccess());
        List<ClipModel> clips = ClipUtils.loadClipList(imported.storyboard);
        assertEquals(1, clips.size());
        assertEquals(3000, clips.get(0).getClipTrimLength());
        String importedMedia = clips.get(0).getClipFilePath();
        // The imported clip must not reference the original media, but a real file under the
        // unpacked folder.
        assertNotEquals(media.getAbsolutePath(), importedMedia);
        assertTrue(importedMedia.startsWith(dir));
        assertTrue(new File(importedMedia).isFile());
    }
}
