/*
 * Drives ClipLoader against fake media files whose metadata is registered with Robolectric's
 * ShadowMediaMetadataRetriever, so opening a path yields a duration and frame size without real
 * video data. setUp brings up AppHolder, StorageInfoManager and EditorManager in that order and
 * takes the engine from EditorManager, and every test opens clips with that engine. The tests
 * cover a clip opened from a good path, a path with no file, and a storyboard whose trailing cover
 * clip, once synced into a ClipList, gives the clip before it a start offset equal to the cover's
 * transition length.
 */
package com.dordeno.jallarix.sdk.utils.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaMetadataRetriever;

import androidx.test.core.app.ApplicationProvider;

import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.editor.cache.ClipList;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clipcache.StoryboardCacheUtils;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.StorageInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

import jallarix.engine.QEngine;
import jallarix.engine.base.QRange;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QTransition;
import jallarix.engine.storyboard.QStoryboard;

/**
 * A media file opened through ClipLoader as the trim, transcode and music extract screens open
 * it: the clip, its size and range, its cache item, and the storyboard the trim player plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClipLoaderTest {

    /**
     * Engine held by EditorManager, fetched again in each setUp after init.
     */
    private QEngine engine;

    @Before
    public void setUp() {
        Application app = ApplicationProvider.getApplicationContext();
        // Skips AppHolder.init when an application is already held, as it can be from an earlier
        // test in the same process.
        if (AppHolder.getApplication() == null) {
            AppHolder.init(app);
        }
        StorageInfoManager.getInstance().init(app, "VideoEditor");
        // Default options from an empty builder; the engine is read only after this init.
        EditorManager.getInstance().init(app, new EditorManager.Options.Builder().build());
        engine = EditorManager.getInstance().getEngine();
    }

    @Test
    public void openedClipGivesItsRangeSizeAndCacheItemAndPlaysInItsOwnStoryboard() throws Exception {
        String path = video("trim.mp4", 10000, 1280, 720);
        // Both flags false, the same settings every openClip call in this class uses.
        ClipInfoHolder info = ClipLoader.openClip(engine, path, false, false);

        assertNotNull(info.mClip);
        // realDuration and videoSize come straight from the metadata video() registered: 10000 ms
        // and 1280x720.
        assertEquals(10000, info.realDuration);
        assertEquals(1280, info.videoSize.width);
        assertEquals(720, info.videoSize.height);
        assertNotNull(info.clipCache);
        // The cache item spans the whole clip, 0 to 10000, and uses the file path as its effect
        // key.
        assertEquals(new QRange(0, 10000), info.clipCache.getClipRange());
        assertEquals(10000, info.clipCache.getEndPoint());
        assertEquals(path, info.clipCache.getEffectKey());
        assertFalse(info.clipCache.isCover());

        // Within the 1080p limit the size stays; a 4K source is fitted into it, upright or not.
        assertEquals(1280, ClipLoader.getTargetSize(info.importFormat, info.videoSize).width);
        // Both cases halve: 3840x2160 becomes 1920x1080 and 2160x3840 becomes 1080x1920, so the
        // limit bounds the long and short sides rather than width and height; a null import format
        // is accepted.
        VeMSize uhd = ClipLoader.getTargetSize(null, new VeMSize(3840, 2160));
        assertEquals(1920, uhd.width);
        assertEquals(1080, uhd.height);
        VeMSize portrait = ClipLoader.getTargetSize(null, new VeMSize(2160, 3840));
        assertEquals(1080, portrait.width);
        assertEquals(1920, portrait.height);

        QStoryboard storyboard = ClipLoader.createStoryboard(info.mClip);
        assertEquals(1, storyboard.getClipCount());
        // The storyboard holds its own clip object, not the instance passed in, with the same
        // 10000 ms duration.
        assertNotSame(info.mClip, storyboard.getClip(0));
        assertEquals(10000, storyboard.getDuration());

        // release drops the holder's clip, leaving mClip null.
        info.release();
        assertNull(info.mClip);
    }

    @Test
    public void missingFileGivesNoClip() {
        // A path under the cache dir that video() never wrote, so no file exists there.
        String path = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "none.mp4").getAbsolutePath();
        ClipInfoHolder info = ClipLoader.openClip(engine, path, false, false);
        assertNull(info.mClip);
        assertNull(info.clipCache);
        // createStoryboard returns null for a null clip rather than an empty storyboard.
        assertNull(ClipLoader.createStoryboard(null));
    }

    @Test
    public void coverAtTheEndHandsItsTransitionToThePreviousClip() throws Exception {
        // Built directly on the shared engine rather than through createStoryboard.
        QStoryboard storyboard = new QStoryboard();
        storyboard.init(engine, null);
        QClip body = ClipLoader.openClip(engine, video("body.mp4", 6000, 640, 360), false, false).mClip;
        QClip cover = ClipLoader.openClip(engine, video("cover.mp4", 3000, 640, 360), false, false).mClip;
        // With clip type set to 1, the synced item at index 1 reports isCover, as checked below.
        cover.setProperty(QClip.PROP_CLIP_TYPE, 1);
        // The 500 passed here reappears as the start offset of the body clip's cache item after
        // the sync.
        cover.setProperty(QClip.PROP_CLIP_TRANSITION, new QTransition("fade.xyt", 500, 0));
        storyboard.insertClip(body, 0);
        storyboard.insertClip(cover, 1);

        ClipList list = new ClipList();
        // Rebuilds the list from the storyboard, one item per clip in storyboard order.
        StoryboardCacheUtils.syncCache(storyboard, list, ApplicationProvider.getApplicationContext());

        assertEquals(2, list.getCount());
        assertTrue(list.getClip(1).isCover());
        assertFalse(list.getClip(0).isCover());
        assertEquals(500, list.getClip(0).getStartOffset());
    }

    /**
     * Writes 16 zero bytes so the path exists, then registers duration, the has-video flag and
     * frame size for that path with the shadow retriever; opening the path gets its duration and
     * size from these entries, not from the file's bytes.
     */
    private static String video(String name, int durationMs, int width, int height) throws Exception {
        File file = new File(ApplicationProvider.getApplicationContext().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[16]);
        }
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        return path;
    }
}
