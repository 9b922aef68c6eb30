/*
 * Loads the gallery's media list from a fake media store and checks how the items are grouped and
 * filtered. setUp makes RxJava and RxAndroid run their work on the calling thread, registers
 * MediaStoreProvider under the "media" authority and fills it with four rows: path, a time that
 * orders items with the larger first, and a duration. load builds a MediaController whose listener
 * records its callbacks as strings, then initialises it, picks a source type and runs the main
 * looper so that loading finishes before the assertions.
 */
package com.dordeno.vivacut.gallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivacut.explorer.b.ExplorerItemGroup;
import com.dordeno.vivacut.explorer.model.MediaGroupItem;
import com.dordeno.vivacut.gallery.media2.MediaController;
import com.dordeno.vivacut.gallery.media2.MediaListListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * J3: the gallery's media controller reads the device's media store (as the test fills it) for
 * the chosen source and splits it into folders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryMediaStoreTest {

    @Before
    public void setUp() {
        // Trampoline schedulers run the controller's background and main-thread work in line on
        // the test thread, so a single idle is enough.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The rows are static, so they are cleared before each test to keep earlier tests' rows
        // out.
        MediaStoreProvider.ROWS.clear();
        MediaStoreProvider.add("/sdcard/DCIM/Trip/a.jpg", 1_700_000_300L, 0);
        MediaStoreProvider.add("/sdcard/DCIM/Trip/b.mp4", 1_700_000_200L, 4200);
        MediaStoreProvider.add("/sdcard/Pictures/c.jpg", 1_700_000_100L, 0);
        MediaStoreProvider.add("/sdcard/Pictures/.hidden/d.jpg", 1_700_000_400L, 0);
    }

    @After
    public void tearDown() {
        // Puts the default schedulers back so later tests in the same JVM are not run in line.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private static MediaController load(int sourceType, boolean includeHidden, List<String> events) {
        MediaController controller = new MediaController(new MediaListListener() {
            @Override
            public void onDataReady() {
                events.add("ready");
            }

            @Override
            public void onUpdateFinished() {
                events.add("finished");
            }

            @Override
            public void setEmptyState(boolean isEmpty) {
                events.add("empty " + isEmpty);
            }
        });
        // includeHidden goes in at init, and the query only starts once the source type is set.
        controller.init(Robolectric.buildActivity(FragmentActivity.class).get(), includeHidden);
        controller.setSourceType(sourceType);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void photosAndVideosAreListedByFolderNewestFirst() {
        List<String> events = new ArrayList<>();
        MediaController controller = load(4, false, events);
        // The empty state is reported before the data and the finish.
        assertEquals("[empty false, ready, finished]", events.toString());
        List<MediaGroupItem> folders = controller.getMediaGroupList();
        // The hidden folder stays out; folders come in the order of their newest item.
        assertEquals(2, folders.size());
        assertEquals("Trip", folders.get(0).strGroupDisplayName);
        assertEquals(2, folders.get(0).mediaItemList.size());
        assertEquals(1, ExplorerItemGroup.getVideoCount(folders.get(0)));
        assertEquals(4200, folders.get(0).mediaItemMap.get("/sdcard/DCIM/Trip/b.mp4").duration);
        assertEquals("/sdcard/Pictures", folders.get(1).strParentPath);
        // The current group spans every folder: a.jpg, b.mp4 and c.jpg.
        assertEquals(3, controller.getCurrentMediaGroupItem().mediaItemList.size());
    }

    @Test
    public void photoSourceLeavesVideosOutAndKeepsHiddenFilesWhenAsked() {
        MediaController controller = load(0, true, new ArrayList<>());
        MediaGroupItem all = controller.getCurrentMediaGroupItem();
        // With hidden files kept but videos dropped, the three items are a.jpg, c.jpg and d.jpg,
        // and d.jpg leads with the largest time, 400.
        assertEquals(3, all.mediaItemList.size());
        assertEquals("/sdcard/Pictures/.hidden/d.jpg", all.mediaItemList.get(0).path);
        assertEquals(0, ExplorerItemGroup.getVideoCount(all));
    }
}
