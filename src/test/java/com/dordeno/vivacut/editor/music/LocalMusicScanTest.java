package com.dordeno.vivacut.editor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dordeno.mobile.platform.StartedProgram;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.music.db.TemplateDBFactory;
import com.dordeno.vivacut.editor.music.item.LocalMusicItem;
import com.dordeno.vivacut.editor.music.local.LocalMusicFragment;
import com.dordeno.vivacut.editor.music.local.scan.ScanMusicListFragment;
import com.dordeno.vivacut.editor.music.model.MusicSelectItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Local music as the music board opens it (route /VideoEdit//LocalMusic): the scan list (route
 * /VideoEdit//ScanMusicList) finds the device's audio in the media store, the found tracks are added
 * to the local list, which then lists them, and one of them is handed on to the stage.
 */
public class LocalMusicScanTest extends StartedProgram {
    static final List<Object[]> AUDIO = new ArrayList<>();
    private final Picked picked = new Picked();

    public static class Picked {
        final List<MusicSelectItem> items = new ArrayList<>();

        @Subscribe
        public void onPicked(MusicSelectItem item) {
            items.add(item);
        }
    }

    /** The device's media store, holding the audio rows of the test. */
    public static class AudioStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_MODIFIED, "duration"});
            if (uri.getPath().contains("/audio/") && (args == null || args.getInt("android:query-arg-offset", 0) == 0)) {
                for (Object[] row : AUDIO) cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return query(uri, projection, (Bundle) null, null);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        TemplateDBFactory.getInstance().init(app);
        Robolectric.setupContentProvider(AudioStore.class, "media");
        AUDIO.clear();
        String[] names = {"Morning.mp3", "Evening.mp3"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(app.getFilesDir(), names[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[2048]);
            }
            AUDIO.add(new Object[]{i + 1L, file.getPath(), names[i], 1_700_000_000L + i, 60_000L + i});
        }
        EventBus.getDefault().register(picked);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(picked);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void scannedTracksAreAddedListedAndOneIsHandedOn() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.fragment_container);
        activity.setContentView(container);
        LocalMusicFragment local = (LocalMusicFragment) ARouter.getInstance().build("/VideoEdit//LocalMusic").navigation();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, local, "local1").commitNow();
        RecyclerView localList = local.getView().findViewById(R.id.music_content);
        waitFor(() -> localList.getAdapter().getItemCount() == 0 && local.getView().findViewById(R.id.empty_tips) != null);

        local.getView().findViewById(R.id.scan_music).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ScanMusicListFragment scan = (ScanMusicListFragment) activity.getSupportFragmentManager().findFragmentByTag("scanList");
        RecyclerView found = scan.getView().findViewById(R.id.scan_list_content);
        waitFor(() -> found.getAdapter().getItemCount() == 2);

        scan.getView().findViewById(R.id.select_all_layout).performClick();
        scan.getView().findViewById(R.id.add_to_local).performClick();
        waitFor(() -> localList.getAdapter().getItemCount() == 2);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("scanList") == null);

        LocalMusicItem evening = (LocalMusicItem) laidOut(localList).findViewHolderForAdapterPosition(0).itemView.getTag();
        assertEquals("Evening.mp3", evening.getItemData().name);
        evening.getItemView().findViewById(R.id.music_item_use).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, picked.items.size());
        assertEquals(new File(app.getFilesDir(), "Evening.mp3").getPath(), picked.items.get(0).getMusicDataItem().filePath);
        assertEquals(60_001, picked.items.get(0).getMusicDataItem().getSrcLen());
        // the local list closes once a track is chosen
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("local1"));
    }
}
