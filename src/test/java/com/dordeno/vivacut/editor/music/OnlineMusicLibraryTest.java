/*
 * Drives the online music list fragments in a bare FragmentActivity against the local back end and
 * checks what each list row reports about its download. setUp opens the audio database and gives
 * the activity a container with the fragment_container id. show adds fragments into that container
 * synchronously. waitFor pumps the main looper until a background load or download has landed, and
 * row lays out the RecyclerView so that its bound holders, whose tags are the LocalMusicItem rows,
 * exist. A test calls show before list or row, and calls row only after waitFor has seen the
 * expected item count.
 */
package com.dordeno.vivacut.editor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.platform.StartedProgram;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.music.db.TemplateDBFactory;
import com.dordeno.vivacut.editor.music.item.LocalMusicItem;
import com.dordeno.vivacut.editor.music.online.OnlineMusicListFragment;
import com.dordeno.vivacut.editor.music.online.TabOnlineMusicFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The music library's lists against the local back end's audio template API (the path through the
 * editor is MusicInEditorTest): a downloaded track is known as downloaded by its file when listed
 * again; a list that can't be loaded and a download that fails say so.
 */
public class OnlineMusicLibraryTest extends StartedProgram {
    /**
     * Built fresh for each test in setUp; every fragment that show adds lives in this activity's
     * container.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() {
        // EditorApplicationImpl opens the audio database at start-up
        TemplateDBFactory.getInstance().init(app);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The container carries the id that show adds fragments to; without a view of that id,
        // commitNow would find no place for the fragment and throw.
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.fragment_container);
        activity.setContentView(container);
    }

    /**
     * Tries up to 500 times, each time idling the main looper so posted callbacks run and then
     * sleeping 10 ms so background threads move on, which gives about 5 s in all; the condition is
     * checked once more after the loop, so a timeout fails as an assertion.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private <T extends Fragment> T show(T fragment) {
        // commitNow attaches the fragment at once, so its view exists on return, which list needs.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitNow();
        return fragment;
    }

    private static RecyclerView list(Fragment fragment) {
        // getView is null until the fragment's view is created, so this works only on a fragment
        // already shown.
        return fragment.getView().findViewById(R.id.music_list_recycler);
    }

    private static LocalMusicItem row(RecyclerView list, int position) {
        // A RecyclerView creates and binds holders only during layout; measuring at an exact 1080
        // by 1920 and laying out makes the on-screen rows exist, so the holder lookup below is not
        // null for them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // A position with no bound holder, such as one off screen, makes this line throw a
        // NullPointerException.
        return (LocalMusicItem) list.findViewHolderForAdapterPosition(position).itemView.getTag();
    }

    @Test
    public void aDownloadedTrackIsKnownAsDownloadedWhenListedAgain() throws Exception {
        // The back end's list for these arguments is expected to hold two tracks; the test waits
        // on the adapter's count because the load is asynchronous.
        OnlineMusicListFragment pop = show(OnlineMusicListFragment.newInstance(1, "20200101", "Pop"));
        waitFor(() -> list(pop).getAdapter().getItemCount() == 2);
        LocalMusicItem track = row(list(pop), 0);
        assertFalse(track.isDownloaded());
        File file = new File(track.getItemData().musicFilePath);
        // ShadowMediaPlayer needs media info registered for a data source before a player can
        // prepare it; this gives the track's target file a length of 3000 ms and no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Clicking a row that is not downloaded starts its download.
        track.getItemView().performClick();
        waitFor(track::isDownloaded);
        // Checks that bytes were written to the track's file, not only that the row's flag was
        // set.
        assertTrue(file.length() > 44);

        // listed again, the track is known as downloaded by its file
        OnlineMusicListFragment again = show(OnlineMusicListFragment.newInstance(1, "20200101", "Pop"));
        waitFor(() -> list(again).getAdapter().getItemCount() == 2);
        assertTrue(row(list(again), 0).isDownloaded());
        // Only row 0 was downloaded, so row 1 must still read as not downloaded: the state is
        // found per track file, not per list.
        assertFalse(row(list(again), 1).isDownloaded());
    }

    @Test
    public void listThatCannotBeLoadedSaysSo() throws Exception {
        withoutBackEnd();
        TabOnlineMusicFragment online = show(TabOnlineMusicFragment.newInstance(2, ""));
        TextView tips = online.getView().findViewById(R.id.music_online_tips);
        // The tips view turns visible when the failed load is reported, so the test waits on that.
        waitFor(() -> tips.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.ve_music_load_failed), tips.getText().toString());
        TabLayout categories = online.getView().findViewById(R.id.music_category_tablayout);
        // No category tabs are added when the load fails, yet the category adapter is still set.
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
            // Binding port 0 gets a free local port, and the try block closes the socket at once,
            // so the URL points at a port where nothing listens and the download's connection is
            // refused.
            track.getItemData().audioUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/audio.wav";
        }
        track.getItemView().performClick();
        // Waits for the download to stop rather than for a downloaded flag, because a failed
        // download never sets one.
        waitFor(() -> !track.isDownloading());
        // the message shows 100 ms later, in the app's toast layout
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The toast uses the app's own view, so its text is read from toast_text inside that view.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(app.getString(R.string.ve_freeze_reason_title), message.getText().toString());
        assertFalse(track.isDownloaded());
        assertFalse(track.isDownloading());
        // The failed download leaves no partial file at the track's path.
        assertFalse(new File(track.getItemData().musicFilePath).exists());
    }
}
