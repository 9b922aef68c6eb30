package com.dordeno.vivacut.editor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dordeno.mobile.platform.StartedProgram;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.music.callback.MusicPanelListener;
import com.dordeno.vivacut.editor.music.db.TemplateDBFactory;
import com.dordeno.vivacut.editor.music.download.TabDownloadFragment;
import com.dordeno.vivacut.editor.music.item.LocalMusicItem;
import com.dordeno.vivacut.editor.music.model.MusicSelectItem;
import com.dordeno.vivacut.editor.music.online.OnlineMusicListFragment;
import com.dordeno.vivacut.editor.music.online.TabOnlineMusicFragment;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The music library as the music board opens it (route /VideoEdit//Music, XYMusicFragment with its
 * online and downloaded tabs), against the local back end's audio template API: the categories and
 * their tracks are listed, a tap downloads a track and plays its preview, the downloaded tab then
 * lists it, and its add button hands the track on to the stage and closes the library.
 */
public class OnlineMusicLibraryTest extends StartedProgram {
    private FragmentActivity activity;
    private final Picked picked = new Picked();

    public static class Picked implements MusicPanelListener {
        final List<MusicSelectItem> items = new ArrayList<>();
        final List<ClickAction> clicks = new ArrayList<>();

        @Subscribe
        public void onPicked(MusicSelectItem item) {
            items.add(item);
        }

        @Override
        public void onChooseClicked() {
        }

        @Override
        public void onBackClicked() {
        }

        @Override
        public void handleClick(ClickAction action) {
            clicks.add(action);
        }

        @Override
        public void setChooseEnabled(boolean enabled) {
        }
    }

    @Before
    public void setUp() {
        // EditorApplicationImpl opens the audio database at start-up
        TemplateDBFactory.getInstance().init(app);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.fragment_container);
        activity.setContentView(container);
        EventBus.getDefault().register(picked);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(picked);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private <T extends Fragment> T show(T fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitNow();
        return fragment;
    }

    private static <T> T child(Fragment parent, Class<T> type) {
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.music_list_recycler);
    }

    private static LocalMusicItem row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return (LocalMusicItem) list.findViewHolderForAdapterPosition(position).itemView.getTag();
    }

    @Test
    public void trackIsListedPreviewedDownloadedAndAdded() throws Exception {
        XYMusicFragment music = (XYMusicFragment) ARouter.getInstance().build("/VideoEdit//Music")
                .withInt("extra_int_type", 1).navigation();
        music.setStageListener(picked);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, music, "online1").commitNow();
        TabLayout tabs = music.getView().findViewById(R.id.music_tablayout);
        assertEquals(2, tabs.getTabCount());

        shadowOf(Looper.getMainLooper()).idle();
        TabOnlineMusicFragment online = child(music, TabOnlineMusicFragment.class);
        TabLayout categories = online.getView().findViewById(R.id.music_category_tablayout);
        waitFor(() -> categories.getTabCount() == 2);
        ViewPager pages = online.getView().findViewById(R.id.music_category_viewpager);
        assertEquals(0, pages.getCurrentItem());
        assertEquals("Pop", online.categoryAdapter.getCategoryAt(0).getTitle());
        assertEquals("Calm", online.categoryAdapter.getCategoryAt(1).getTitle());

        OnlineMusicListFragment pop = (OnlineMusicListFragment) online.categoryAdapter.getItem(0);
        waitFor(() -> pop.getView() != null && list(pop).getAdapter().getItemCount() == 2);
        LocalMusicItem track = row(list(pop), 0);
        assertEquals("Sunny walk", track.getItemData().name);
        File file = new File(track.getItemData().musicFilePath);
        assertFalse(track.isDownloaded());
        assertFalse(file.exists());

        // the player knows the downloaded tone as a 3 s track
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        track.getItemView().performClick();
        waitFor(() -> track.getPlayState() == LocalMusicItem.STATE_PLAYING);
        assertTrue(track.isDownloaded());
        assertTrue(file.length() > 44);

        // the downloaded tab, as a tap on its tab shows it
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        TabDownloadFragment downloaded = child(music, TabDownloadFragment.class);
        assertEquals(1, list(downloaded).getAdapter().getItemCount());
        LocalMusicItem saved = row(list(downloaded), 0);
        assertEquals("Sunny walk", saved.getItemData().name);

        saved.getItemView().findViewById(R.id.music_item_use).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, picked.items.size());
        assertEquals(file.getPath(), picked.items.get(0).getMusicDataItem().filePath);
        assertEquals(3000, picked.items.get(0).getMusicDataItem().getSrcLen());
        assertEquals(MusicPanelListener.ClickAction.clickChoose, picked.clicks.get(0));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("online1"));

        // listed again, the track is known as downloaded by its file
        OnlineMusicListFragment again = show(OnlineMusicListFragment.newInstance(1, "20200101", "Pop"));
        waitFor(() -> list(again).getAdapter().getItemCount() == 2);
        assertTrue(row(list(again), 0).isDownloaded());
        assertFalse(row(list(again), 1).isDownloaded());
    }

    @Test
    public void listThatCannotBeLoadedSaysSo() throws Exception {
        withoutBackEnd();
        TabOnlineMusicFragment online = show(TabOnlineMusicFragment.newInstance(2, ""));
        TextView tips = online.getView().findViewById(R.id.music_online_tips);
        waitFor(() -> tips.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.ve_music_load_failed), tips.getText().toString());
        TabLayout categories = online.getView().findViewById(R.id.music_category_tablayout);
        assertEquals(0, categories.getTabCount());
        assertNotNull(online.categoryAdapter);
    }

    @Test
    public void downloadThatFailsSaysSoAndLeavesTheTrackToDownload() throws Exception {
        OnlineMusicListFragment pop = show(OnlineMusicListFragment.newInstance(1, "20200101", "Pop"));
        waitFor(() -> list(pop).getAdapter().getItemCount() == 2);
        LocalMusicItem track = row(list(pop), 1);
        assertFalse(track.isDownloaded());
        // the track's file is on a server that is down
        try (ServerSocket socket = new ServerSocket(0)) {
            track.getItemData().audioUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/audio.wav";
        }
        track.getItemView().performClick();
        waitFor(() -> !track.isDownloading());
        // the message shows 100 ms later, in the app's toast layout
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(app.getString(R.string.ve_freeze_reason_title), message.getText().toString());
        assertFalse(track.isDownloaded());
        assertFalse(track.isDownloading());
        assertFalse(new File(track.getItemData().musicFilePath).exists());
    }
}
