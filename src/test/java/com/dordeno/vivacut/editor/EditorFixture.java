package com.dordeno.vivacut.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.platform.StartedProgram;
import com.dordeno.vivacut.app.home.HomePageActivity;
import com.dordeno.vivacut.editor.stage.clipedit.easecurve.EaseCurveBoard;
import com.dordeno.vivacut.editor.stage.clipedit.easecurve.KeyFrameStage;
import com.dordeno.vivacut.editor.stage.common.CommonToolAdapter;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.gallery.GalleryActivity;
import com.dordeno.vivacut.gallery.MediaStoreProvider;
import com.dordeno.vivacut.gallery.media.MediaFragment;
import com.dordeno.vivacut.gallery.media.adapter.MediaItemView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The editor opened the way the program opens it, for the editor tests of every part. The device's
 * media store holds pictures the test makes (deviceMedia); newProject goes home -> "New project" ->
 * the gallery -> picks them -> "next", and hands back the intent the home then starts for
 * /VideoEdit/VideoEditor; savedProject is the intent the drafts start for a saved project
 * (intent_key_prj_url); openEditor builds the activity that intent names and brings it up. Rx runs
 * in place, so what the editor's workers do has happened when a call returns; what another thread
 * hands to the main thread runs when the main looper is run (idle, until).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class EditorFixture extends StartedProgram {
    /** What the gallery handed back to the home in newProject (its picked media list). */
    protected Intent picked;

    @Before
    public void inPlaceSchedulersAndMediaStore() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        // as on a device: in place on the main thread, posted to the main looper from any other thread
        Handler main = new Handler(Looper.getMainLooper());
        Scheduler device = Schedulers.from(r -> { if (Looper.myLooper() == Looper.getMainLooper()) r.run(); else main.post(r); });
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> device);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MediaStoreProvider.ROWS.clear();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** count pictures (PNG files of distinct colours) on the device, in the media store newest first. */
    protected List<String> deviceMedia(int count) throws IOException {
        File dir = new File(app.getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = new File(dir, "pic" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(60 * i, 120, 200 - 60 * i));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            MediaStoreProvider.add(file.getAbsolutePath(), 1_700_000_000L - i, 0);
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /** A video of durationMs on the device (a picture's bytes, so thumbnails decode), in the media store at dateSeconds. */
    protected String deviceVideo(String name, int durationMs, long dateSeconds) throws IOException {
        File dir = new File(app.getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        MediaStoreProvider.add(path, dateSeconds, durationMs);
        return path;
    }

    /**
     * Home -> "New project" -> the gallery (photo page) -> picks the first count pictures in the
     * order the user taps them -> "next": the intent the home starts for the editor.
     */
    protected Intent newProject(int count) {
        return newProject(count, 1);
    }

    /** As newProject(count), picking on that page of the gallery (0: videos, 1: photos). */
    protected Intent newProject(int count, int page) {
        return newProject(page, (gallery, items) -> {
            for (int i = 0; i < count; i++) {
                items.get(i).getItemLayout().performClick();
                idle();
            }
        });
    }

    /** As newProject(count), on the gallery's page (0 videos, 1 pictures) where pick taps the items. */
    protected Intent newProject(int page, java.util.function.BiConsumer<GalleryActivity, List<MediaItemView>> pick) {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start itself asked for
        }
        home.findViewById(com.dordeno.vivacut.app.R.id.create_add).performClick();
        idle();
        ShadowActivity.IntentForResult forGallery = shadowOf(home).getNextStartedActivityForResult();
        assertNotNull("home opened no gallery", forGallery);
        assertEquals(GalleryActivity.class.getName(), forGallery.intent.getComponent().getClassName());
        shadowOf(home).getNextStartedActivity();

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, forGallery.intent).setup().get();
        idle();
        Fragment galleryFragment = gallery.getSupportFragmentManager().getFragments().get(0);
        MediaFragment media = (MediaFragment) galleryFragment.getChildFragmentManager().getFragments().get(page);
        pick.accept(gallery, itemViews(media.getView()));
        galleryFragment.getView().findViewById(com.dordeno.vivacut.gallery.R.id.fl_next).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());

        picked = shadowOf(gallery).getResultIntent();
        shadowOf(home).receiveResult(forGallery.intent, Activity.RESULT_OK, picked);
        idle();
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertNotNull("home opened no editor", editor);
        return editor;
    }

    /** The intent the drafts start for the saved project at prjUrl. */
    protected Intent savedProject(String prjUrl) {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        com.dordeno.vivacut.router.editor.EditorNavigator.openVideoEditorWithProject(from, "", prjUrl);
        idle();
        Intent editor = shadowOf(from).getNextStartedActivity();
        assertNotNull("no editor opened for " + prjUrl, editor);
        return editor;
    }

    /** The activity the intent names, created, started, resumed and laid out on a 1080 x 1920 screen (an editor: its clips in). */
    protected FragmentActivity openEditor(Intent intent) throws ClassNotFoundException, InterruptedException {
        @SuppressWarnings("unchecked")
        Class<? extends FragmentActivity> type = (Class<? extends FragmentActivity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends FragmentActivity> controller = Robolectric.buildActivity(type, intent).create().start();
        giveSurfaces(controller.get().getWindow().getDecorView());
        FragmentActivity editor = controller.postCreate(null).resume().visible().get();
        idle();
        View decor = editor.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        idle();
        if (editor instanceof VideoEditActivity) {
            // the clips go in 100 ms after the start, on the engine's worker: the stream has its size then
            until(() -> {
                com.dordeno.jallarix.sdk.utils.VeMSize size = ((VideoEditActivity) editor).getEngineService().getStreamSize();
                jallarix.engine.storyboard.QStoryboard storyboard = ((VideoEditActivity) editor).getEngineService().getStoryboard();
                return size != null && size.width > 0 && storyboard != null && storyboard.getClipCount() > 0;
            });
        }
        return editor;
    }

    /** The activity's window as it shows, drawn into target/screens/name.png. */
    protected static void screen(Activity activity, String name) throws IOException {
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        endLayoutAnimations(decor);
        decor.draw(new Canvas(shot));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A device runs layout animations (the tool lists fade in) by frame time; a direct draw keeps them at their first frame: a list's own draw starts them, then they end. */
    private static void endLayoutAnimations(View v) {
        if (!(v instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) v;
        if (group.getLayoutAnimation() != null) {
            group.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).clearAnimation();
            }
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            endLayoutAnimations(group.getChildAt(i));
        }
    }

    protected static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** On the key frame animator's board: the curve thumbnail tapped, then the third ease preset picked. */
    protected static void pickEaseCurve(VideoEditActivity editor) throws InterruptedException {
        ViewGroup board = editor.getBoardService().getBoardContainer();
        for (int i = 0; i < board.getChildCount(); i++) {
            if (board.getChildAt(i) instanceof ImageView && board.getChildAt(i).isClickable()) {
                board.getChildAt(i).performClick();
            }
        }
        until(() -> editor.getStageService().getLastStageView() instanceof KeyFrameStage);
        RecyclerView curves = find(editor.getWindow().getDecorView(), EaseCurveBoard.class).findViewById(R.id.recycler_view);
        until(() -> curves.getAdapter() != null);
        layout(curves);
        curves.findViewHolderForAdapterPosition(2).itemView.performClick();
    }

    /** Taps the tool of that mode in the tool list of the stage now shown. */
    protected static void tapTool(VideoEditActivity editor, int mode) {
        RecyclerView tools = editor.getStageService().getLastStageView().findViewById(R.id.rc_view);
        layout(tools);
        RecyclerView.Adapter<?> adapter = tools.getAdapter();
        int position = 0;
        if (adapter instanceof CommonToolAdapter) {
            position = ((CommonToolAdapter) adapter).findPositionByMode(mode);
        } else {
            while (((StageItemConfig) ((CustomRecyclerViewAdapter) adapter).getItemAt(position).getData()).getMode() != mode) {
                position++;
            }
        }
        tools.scrollToPosition(position);
        layout(tools);
        View item = tools.findViewHolderForAdapterPosition(position).itemView;
        // the effect toolbars listen on the item's content layout, the base toolbar on the item
        (adapter instanceof CommonToolAdapter ? item : item.findViewById(R.id.content_layout)).performClick();
        idle();
    }

    /** How many effects of the group (3 texts, 8 stickers ...) the editor's storyboard holds. */
    protected static int effects(VideoEditActivity editor, int group) {
        return com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils.getEffectCount(editor.getEngineService().getStoryboard(), group);
    }

    /** The editor's model of the group's effect at index. */
    protected static com.dordeno.jallarix.sdk.editor.cache.EffectDataModel effectAt(VideoEditActivity editor, int group, int index) {
        return editor.getEngineService().getStoryboardHelper().getClipsAt(group).get(index);
    }

    /** Clicks the item (the view whose row holds text) the way a tap does. */
    protected static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            View row = v;
            while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
                row = (View) row.getParent();
            }
            return row.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** What a device's window does and Robolectric's does not: each SurfaceView's surface is created. */
    private static void giveSurfaces(View v) {
        if (v instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) ((SurfaceView) v).getHolder();
            Surface surface = new Surface(new SurfaceTexture(0)) {
                @Override
                public boolean isValid() {
                    return true;
                }
            };
            SurfaceHolder valid = new ShadowSurfaceView.FakeSurfaceHolder() {
                @Override
                public Surface getSurface() {
                    return surface;
                }
            };
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(valid);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                giveSurfaces(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** Edits run on the engine's own worker thread: the main looper is run until the edit shows (10 s at most, for a loaded machine). */
    protected static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<MediaItemView> itemViews(View root) {
        List<MediaItemView> out = new ArrayList<>();
        RecyclerView list = find(root, RecyclerView.class);
        assertNotNull(list);
        layout(list);
        collect(list, out);
        return out;
    }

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

    protected static <T> T find(View v, Class<T> type) {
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
