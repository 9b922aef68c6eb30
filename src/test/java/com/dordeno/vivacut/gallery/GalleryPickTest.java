/*
 * Checks the gallery as reached through GalleryRouter: the intent its launcher starts, the
 * embedded fragment handing picks to the shared view model, the grid's column width on a dense
 * screen, the single-pick background mode, the pro intro in front of Next and quick cut, and a
 * single page after recreation. setUp runs all Rx work in line, registers a fake media store with
 * two photos and a video, and creates the matching files on disk. itemViews lays the first
 * RecyclerView out at 1080 x 1920 so it binds its cells, then gathers the visible MediaItemViews
 * in tree order.
 */
package com.dordeno.vivacut.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.gallery.media.MediaFragment;
import com.dordeno.vivacut.gallery.media.adapter.MediaItemView;
import com.dordeno.vivacut.router.gallery.GalleryRouter;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.vivacut.router.viewmodel.GalleryFragmentViewModel;
import com.dordeno.vivacut.router.viewmodel.GalleryMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * J3: the gallery opens through GalleryRouter (the app's gallery service, found by the route
 * table), lists the device's media store and hands the picked clips on: to the view model when it
 * is embedded (as the editor's right panel hosts it), as the activity result otherwise; with the
 * back end's config a user who is not pro sees the pro intro first, and its close hands the picks on.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryPickTest extends com.dordeno.mobile.platform.StartedProgram {

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // The computation scheduler is also made trampoline, so delayed or computation-bound Rx
        // steps finish inside idle() like the rest.
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // MediaStoreProvider's rows are static and shared with GalleryMediaStoreTest, hence the
        // clear before seeding.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MediaStoreProvider.ROWS.clear();
        MediaStoreProvider.add("/sdcard/DCIM/Trip/a.jpg", 1_700_000_300L, 0);
        MediaStoreProvider.add("/sdcard/DCIM/Trip/b.mp4", 1_700_000_200L, 4200);
        MediaStoreProvider.add("/sdcard/Pictures/c.jpg", 1_700_000_100L, 0);
        // the editor's selection check (EditorApplicationImpl) lets only files that exist through
        for (String path : new String[]{"/sdcard/DCIM/Trip/a.jpg", "/sdcard/DCIM/Trip/b.mp4", "/sdcard/Pictures/c.jpg"}) {
            java.io.File file = new java.io.File(path);
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void routerStartsTheGalleryScreenForAResult() {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The second argument is null and 103 is the request code, which the assertions below
        // expect back.
        GalleryRouter.launcher.launchGallery(home, null, 103);

        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(103, started.requestCode);
        Intent intent = started.intent;
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        // The request code is also put in as an extra, so the gallery can tell its callers apart.
        assertEquals(103, intent.getIntExtra("intent_key_distinguish_requestcode", 0));
        assertTrue(intent.getBooleanExtra("intent_key_process_trim", false));
        // no count asked: the extra stays out and the gallery picks any number
        assertTrue(!intent.hasExtra("intent_key_media_count"));
        // The default is true, so this only passes when the extra is present and false.
        assertTrue(!intent.getBooleanExtra("intent_key_is_pro_user", true));
    }

    @Test
    public void embeddedGalleryListsPhotosAndHandsThePickedOnesToTheViewModel() {
        FragmentActivity editor = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Taken from the host activity's provider, so this is the activity-scoped instance the
        // assertions read the picks from.
        GalleryFragmentViewModel model = new ViewModelProvider(editor).get(GalleryFragmentViewModel.class);
        Bundle args = new Bundle();
        args.putBoolean("bundle_key_is_from_gallery_activity", false);
        Fragment gallery = GalleryRouter.launcher.getGalleryFragment(args);
        // commitNow builds the fragment and its view at once, so its child pages can be looked up
        // right away.
        editor.getSupportFragmentManager().beginTransaction().add(android.R.id.content, gallery).commitNow();
        idle();

        // the photo page (second tab) lists the two photos of the media store, newest first
        MediaFragment photos = (MediaFragment) gallery.getChildFragmentManager().getFragments().get(1);
        List<MediaItemView> items = itemViews(photos.getView());
        assertEquals(2, items.size());
        // the grid takes the screen above the boards, and its cells show on it
        // laid out on a 720 x 1280 screen
        View decor = editor.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        View pager = gallery.getView().findViewById(R.id.viewpager);
        View cell = items.get(1).getItemLayout();
        int[] pagerAt = new int[2], cellAt = new int[2];
        pager.getLocationInWindow(pagerAt);
        cell.getLocationInWindow(cellAt);
        assertTrue(pager.getHeight() > 0 && cell.getHeight() > 0);
        // The cell's top and bottom both lie inside the pager's vertical extent.
        assertTrue(cellAt[1] >= pagerAt[1] && cellAt[1] + cell.getHeight() <= pagerAt[1] + pager.getHeight());

        // Taps c.jpg and then a.jpg. The picks keep this tap order, as the two file paths checked
        // after Next show.
        items.get(1).getItemLayout().performClick();
        items.get(0).getItemLayout().performClick();
        idle();
        // Tapping only selects; nothing reaches the view model before Next.
        assertNull(model.getClipModels().getValue());

        gallery.getView().findViewById(R.id.fl_next).performClick();
        idle();
        List<MediaMissionModel> picked = model.getClipModels().getValue();
        assertNotNull(picked);
        assertEquals(2, picked.size());
        assertEquals("/sdcard/Pictures/c.jpg", picked.get(0).getFilePath());
        assertEquals("/sdcard/DCIM/Trip/a.jpg", picked.get(1).getFilePath());
        // handing the clips on closes the panel
        assertEquals(Boolean.TRUE, model.getLoading().getValue());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aPhoneWithADenseScreenShowsThreePhotosARow() {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GalleryRouter.launcher.launchGallery(home, null, 103);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        idle();

        // a 360 dp wide phone at 3 pixels a dp: each cell takes about a third of the width
        Fragment galleryFragment = gallery.getSupportFragmentManager().getFragments().get(0);
        MediaFragment photos = (MediaFragment) galleryFragment.getChildFragmentManager().getFragments().get(1);
        List<MediaItemView> items = itemViews(photos.getView());
        int screenWidth = gallery.getResources().getDisplayMetrics().widthPixels;
        assertEquals(1080, screenWidth);
        int cellWidth = items.get(0).getItemLayout().getLayoutParams().width;
        // A width above 270 px and at most 360 px is between a quarter and a third of 1080, which
        // leaves room for three cells per row.
        assertTrue("cell " + cellWidth, cellWidth > screenWidth / 4 && cellWidth <= screenWidth / 3);
    }

    @Test
    public void singlePickForTheBackgroundHandsTheTappedPhotoOnAtOnce() {
        FragmentActivity editor = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GalleryFragmentViewModel model = new ViewModelProvider(editor).get(GalleryFragmentViewModel.class);
        // The mode is set before the fragment is created, so the fragment finds it when it starts.
        model.setMode(GalleryMode.BACKGROUND);
        // the arguments the editor's right panel gives the gallery for a background picture
        Bundle args = new Bundle();
        // A count of 1 makes this a single pick; the show mode value is the one the editor's right
        // panel passes.
        args.putInt("intent_key_media_count", 1);
        args.putInt("intent_key_media_show_mode", 2);
        args.putBoolean("intent_key_media_support_green_screen", false);
        args.putBoolean("bundle_key_is_from_gallery_activity", false);
        Fragment gallery = GalleryRouter.launcher.getGalleryFragment(args);
        editor.getSupportFragmentManager().beginTransaction().add(android.R.id.content, gallery).commitNow();
        idle();

        // photos only, one page, and no board for a single pick
        assertEquals(1, gallery.getChildFragmentManager().getFragments().size());
        assertEquals(View.GONE, gallery.getView().findViewById(R.id.board_view).getVisibility());
        MediaFragment photos = (MediaFragment) gallery.getChildFragmentManager().getFragments().get(0);
        List<MediaItemView> items = itemViews(photos.getView());
        assertEquals(2, items.size());

        // a.jpg, the newer photo, goes straight to the background model on a single tap, with no
        // Next, and the clip list is left empty.
        items.get(0).getItemLayout().performClick();
        idle();
        assertEquals("/sdcard/DCIM/Trip/a.jpg", model.getBackgroundModel().getValue().getFilePath());
        assertNull(model.getClipModels().getValue());
    }

    @Test
    public void nextShowsTheProIntroAndItsCloseHandsThePicksOn() throws Exception {
        // The queue receives whatever the config refresh passes to its callback; a null from poll
        // after 10 s means the config never loaded and fails the test.
        java.util.concurrent.ArrayBlockingQueue<Integer> loaded = new java.util.concurrent.ArrayBlockingQueue<>(1);
        com.dordeno.mobile.platform.support.SupportConfigManager.refresh("US", "en_US", 0, null, true, loaded::add);
        assertNotNull(loaded.poll(10, java.util.concurrent.TimeUnit.SECONDS));
        // A fourth, newest row (time 400) plus its file gives the photo page three photos, b.jpg
        // first, so all three can be tapped.
        MediaStoreProvider.add("/sdcard/DCIM/Trip/b.jpg", 1_700_000_400L, 0);
        new java.io.File("/sdcard/DCIM/Trip/b.jpg").createNewFile();
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GalleryRouter.launcher.launchGallery(home, null, 103);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        idle();
        Fragment galleryFragment = gallery.getSupportFragmentManager().getFragments().get(0);
        MediaFragment photos = (MediaFragment) galleryFragment.getChildFragmentManager().getFragments().get(1);
        List<MediaItemView> items = itemViews(photos.getView());
        items.get(0).getItemLayout().performClick();
        items.get(1).getItemLayout().performClick();
        items.get(2).getItemLayout().performClick();
        idle();
        galleryFragment.getView().findViewById(R.id.fl_next).performClick();
        idle();

        // Next starts the pro intro with request code 1400 instead of finishing the gallery.
        ShadowActivity.IntentForResult intro = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(1400, intro.requestCode);
        Activity introPage = Robolectric.buildActivity(
                com.dordeno.vivacut.iap.front.autotrigger.AutoTriggerProIntroActivity.class, intro.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        introPage.findViewById(com.dordeno.vivacut.iap.R.id.fl_close).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(introPage).getResultCode());
        // The intro's result is fed back to the gallery by hand, after which the gallery finishes
        // with all three picks in its result list.
        shadowOf(gallery).receiveResult(intro.intent, shadowOf(introPage).getResultCode(), shadowOf(introPage).getResultIntent());
        idle();
        assertTrue(gallery.isFinishing());
        assertEquals(3, shadowOf(gallery).getResultIntent().getParcelableArrayListExtra("intent_result_key_media_list").size());
    }

    @Test
    public void quickCutShowsTheProIntroAndItsCloseOpensQuickCutWithThePicks() throws Exception {
        java.util.concurrent.ArrayBlockingQueue<Integer> loaded = new java.util.concurrent.ArrayBlockingQueue<>(1);
        com.dordeno.mobile.platform.support.SupportConfigManager.refresh("US", "en_US", 0, null, true, loaded::add);
        assertNotNull(loaded.poll(10, java.util.concurrent.TimeUnit.SECONDS));
        // a user who has not seen the intro yet
        com.dordeno.vivacut.router.editor.EditorRouter.setAutoTriggerProIntroGalleryIntercepterHasShown(false);
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GalleryRouter.launcher.launchGallery(home, null, 103);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        idle();
        Fragment galleryFragment = gallery.getSupportFragmentManager().getFragments().get(0);
        MediaFragment photos = (MediaFragment) galleryFragment.getChildFragmentManager().getFragments().get(1);
        List<MediaItemView> items = itemViews(photos.getView());
        items.get(0).getItemLayout().performClick();
        items.get(1).getItemLayout().performClick();
        idle();
        galleryFragment.getView().findViewById(R.id.fl_quick_cut_tv).performClick();
        idle();

        // the intro marks itself shown and its close answers RESULT_OK (see above); quick cut
        // then opens with both picks
        ShadowActivity.IntentForResult intro = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(1400, intro.requestCode);
        com.dordeno.vivacut.router.editor.EditorRouter.setAutoTriggerProIntroGalleryIntercepterHasShown(true);
        // No intro activity is built here, so the flag is set by hand and RESULT_OK is delivered
        // with no data.
        shadowOf(gallery).receiveResult(intro.intent, Activity.RESULT_OK, null);
        idle();
        ShadowActivity.IntentForResult quickCut = shadowOf(gallery).getNextStartedActivityForResult();
        assertNotNull(quickCut);
        // Quick cut starts with request code 121 and carries both picks as a parcelable list.
        assertEquals(121, quickCut.requestCode);
        assertEquals(2, quickCut.intent.getParcelableArrayListExtra("intent_key_quick_cut_file_list").size());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void aRecreatedGalleryShowsOneGalleryPage() {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GalleryRouter.launcher.launchGallery(home, null, 103);
        // The controller is kept so the activity can be recreated with its saved state.
        org.robolectric.android.controller.ActivityController<GalleryActivity> gallery = Robolectric.buildActivity(
                GalleryActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup();
        idle();
        // a rotation: the restored page is the only one
        gallery.recreate();
        idle();
        // Only GalleryFragment instances are counted, so any other fragments the activity holds do
        // not affect the result; two would mean a fresh page was added on top of the restored one.
        int pages = 0;
        for (Fragment fragment : gallery.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GalleryFragment) {
                pages++;
            }
        }
        assertEquals(1, pages);
    }

    /**
     * Runs every task waiting on the main looper, including the work the trampoline schedulers put
     * there.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The RecyclerView binds and attaches cells only once it has a size, so the list is measured
     * and laid out at 1080 x 1920. Only the cells that fit are collected.
     */
    private static List<MediaItemView> itemViews(View root) {
        List<MediaItemView> out = new ArrayList<>();
        RecyclerView list = find(root, RecyclerView.class);
        assertNotNull(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        collect(list, out);
        return out;
    }

    /**
     * Walks the tree depth-first and does not descend into a MediaItemView; only visible cells are
     * added, in child order.
     */
    private static void collect(View v, List<MediaItemView> out) {
        if (v instanceof MediaItemView) {
            if (v.getVisibility() == View.VISIBLE) {
                out.add((MediaItemView) v);
            }
            return;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Depth-first, parent before children; returns the first view of the type, or null when there
     * is none, which itemViews rejects with an assertion.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
