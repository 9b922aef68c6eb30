/*
 * Four Robolectric tests of music and sound effects in the editor. Each opens a fresh two-clip
 * project, drives it through tool taps, the library fragments and the boards, and then checks the
 * storyboard's effect groups: group 1 for music and group 4 for sound effects. The library
 * fragments fill in after the taps, so the helpers poll with real sleeps, lay lists out before
 * reading rows and reach child fragments by type. Before a row is tapped its file is given a
 * length through ShadowMediaPlayer. Each test waits for that row to reach the playing state before
 * pressing its use button.
 */
package com.dordeno.vivacut.editor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.mobile.supertimeline.plug.audio.MusicAddView;
import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.stage.effect.music.MusicStage;
import com.dordeno.vivacut.editor.stage.effect.music.MusicVolumeStage;
import com.dordeno.vivacut.editor.stage.effect.music.marker.MusicMarkerBoard;
import com.dordeno.vivacut.editor.music.download.TabDownloadFragment;
import com.dordeno.vivacut.editor.music.item.LocalMusicItem;
import com.dordeno.vivacut.editor.music.online.OnlineMusicListFragment;
import com.dordeno.vivacut.editor.music.online.TabOnlineMusicFragment;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayBoardView;
import com.dordeno.vivacut.editor.stage.effect.sound.SoundStage;
import com.dordeno.vivacut.editor.widget.EditorKeyFrameCopyDeleteView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Music through the editor as the program opens it: the base toolbar's music item opens the music
 * stage, its online item the library (the local back end's categories and tracks), a tap downloads
 * and previews a track, the downloaded tab adds it; the storyboard then holds it in the music group,
 * the music stage's volume board sets its volume, its fade-in item turns the fade off, the marker
 * board adds a beat marker at the play head, and delete takes the track off.
 */
public class MusicInEditorTest extends EditorFixture {

    /**
     * Runs up to 500 rounds of fixture idle and a 10 ms real sleep, stopping as soon as the
     * condition holds. The closing assertion fails the test if it never does, after roughly 5 s.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Returns the first attached child fragment that is an instance of type, or null when none is
     * attached yet.
     */
    private static <T> T child(Fragment parent, Class<T> type) {
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Lays the list out first so a holder exists at position; each row's LocalMusicItem is kept as
     * its item view's tag.
     */
    private static LocalMusicItem row(Fragment fragment, int position) {
        RecyclerView list = fragment.getView().findViewById(R.id.music_list_recycler);
        layout(list);
        return (LocalMusicItem) list.findViewHolderForAdapterPosition(position).itemView.getTag();
    }

    /**
     * Returns 0 while the list has no adapter, so waitFor can poll before the list is set up.
     */
    private static int rows(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.music_list_recycler);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void trackFromTheLibraryIsAddedAndItsVolumeSet() throws Exception {
        deviceMedia(2);
        Intent i = newProject(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(i);
        // the timeline's add-music row
        assertEquals("Add music", ReflectionHelpers.getField(find(editor.getWindow().getDecorView(), MusicAddView.class), "label"));

        tapTool(editor, 22);
        ViewGroup stages = editor.findViewById(R.id.stage_container);
        // The class names of the stage container's children become the failure message if the top
        // stage is not the music stage.
        StringBuilder seen = new StringBuilder();
        for (int c = 0; c < stages.getChildCount(); c++) {
            seen.append(stages.getChildAt(c).getClass().getSimpleName()).append(' ');
        }
        assertTrue(seen.toString(), editor.getStageService().getLastStageView() instanceof MusicStage);
        tapTool(editor, 228);
        XYMusicFragment music = (XYMusicFragment) editor.getSupportFragmentManager().findFragmentByTag("online1");
        TabOnlineMusicFragment online = child(music, TabOnlineMusicFragment.class);
        TabLayout categories = online.getView().findViewById(R.id.music_category_tablayout);
        // Both categories must arrive before the first one's page is taken from the adapter.
        waitFor(() -> categories.getTabCount() == 2);
        OnlineMusicListFragment pop = (OnlineMusicListFragment) online.categoryAdapter.getItem(0);
        waitFor(() -> pop.getView() != null && rows(pop) == 2);
        screen(editor, "MusicLibrary");

        LocalMusicItem track = row(pop, 0);
        File file = new File(track.getItemData().musicFilePath);
        // the player knows the downloaded tone a little longer than the catalog's 3 s
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3100, 0));
        track.getItemView().performClick();
        // Tapping a row downloads and previews it; the playing state is what the test waits on
        // before going on.
        waitFor(() -> track.getPlayState() == LocalMusicItem.STATE_PLAYING);

        TabLayout tabs = music.getView().findViewById(R.id.music_tablayout);
        // Tab 1 is the downloaded tab, where the track just played must be the only row.
        tabs.getTabAt(1).select();
        idle();
        TabDownloadFragment downloaded = child(music, TabDownloadFragment.class);
        assertEquals(1, rows(downloaded));
        row(downloaded, 0).getItemView().findViewById(R.id.music_item_use).performClick();
        idle();

        List<EffectDataModel> tracks = editor.getEngineService().getStoryboardHelper().getClipsAt(1);
        assertEquals(1, tracks.size());
        EffectDataModel added = tracks.get(0);
        assertEquals(file.getPath(), added.getEffectPath());
        // The added length is the catalog's 3000 ms, not the 3100 ms the player knows, and the
        // volume starts at 100.
        assertEquals(3000, added.getSrcRange().getmTimeLength());
        assertEquals(100, added.volume);
        assertTrue(editor.getStageService().getLastStageView() instanceof MusicVolumeStage);
        screen(editor, "MusicAdded");

        MusicVolumeStage stage = (MusicVolumeStage) editor.getStageService().getLastStageView();
        // This tool must bring the volume board up on the board container.
        tapTool(editor, 221);
        View board = editor.getBoardService().getBoardContainer();
        assertEquals(View.VISIBLE, board.findViewById(R.id.volume_root_view).getVisibility());
        // Robolectric drags no slider: what the slider's seek-over listener calls when let go at 60
        stage.adjustRange(60, 100);
        idle();
        // the engine applies the change on its worker
        waitFor(() -> editor.getEngineService().getStoryboardHelper().getClipsAt(1).get(0).volume == 60);
        screen(editor, "MusicVolume");

        // a new track fades in: the fade-in item turns it off
        tapTool(editor, 224);
        // Only the fade queried with true is turned off; the one queried with false stays on.
        until(() -> !EffectPropertyUtils.isFadeEnabled(EffectUtils.findEffect(editor.getEngineService().getStoryboard(), 1, 0), true));
        assertFalse(EffectPropertyUtils.isFadeEnabled(EffectUtils.findEffect(editor.getEngineService().getStoryboard(), 1, 0), true));
        assertTrue(EffectPropertyUtils.isFadeEnabled(EffectUtils.findEffect(editor.getEngineService().getStoryboard(), 1, 0), false));

        // a beat marker 1 s into the track
        tapTool(editor, 223);
        MusicMarkerBoard markers = (MusicMarkerBoard) editor.getStageService().getLastStageView();
        // The play head is moved to 1000 ms and waited on, so the new marker's position is exact.
        editor.getPlayerService().seekWithSync(1000, true);
        until(() -> editor.getPlayerService().getPlayerCurrentTime() == 1000);
        markers.findViewById(R.id.iv_music_mark_new).performClick();
        until(() -> !editor.getEngineService().getStoryboardHelper().getClipsAt(1).get(0).cuePoints.isEmpty());
        // The marker is kept on the effect as a single cue point at 1000 ms.
        assertEquals(Arrays.asList(1000L), editor.getEngineService().getStoryboardHelper().getClipsAt(1).get(0).cuePoints);
        screen(editor, "MusicMarkers");

        // back on the track's toolbar, the board's delete button takes the track off
        editor.onBackPressed();
        idle();
        // The delete button must be shown and enabled on the track's toolbar before it is clicked.
        View delete = find(editor.getWindow().getDecorView(), EditorKeyFrameCopyDeleteView.class).findViewById(R.id.delete_img);
        assertTrue(delete.isShown() && delete.isEnabled());
        Thread.sleep(600); // taps are throttled to one per 500 ms
        delete.performClick();
        // The group is polled until empty, then asserted empty.
        until(() -> editor.getEngineService().getStoryboardHelper().getClipsAt(1).isEmpty());
        assertTrue(editor.getEngineService().getStoryboardHelper().getClipsAt(1).isEmpty());
    }

    /**
     * Sets up the same track and 1000 ms marker as above, deletes the track, undoes the deletion,
     * and checks that relatedIds comes back as the one marker.
     */
    @Test
    public void undoingATracksRemovalGivesBackItsMarkersOnce() throws Exception {
        deviceMedia(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));
        // a track from the library, as above
        tapTool(editor, 22);
        tapTool(editor, 228);
        XYMusicFragment music = (XYMusicFragment) editor.getSupportFragmentManager().findFragmentByTag("online1");
        TabOnlineMusicFragment online = child(music, TabOnlineMusicFragment.class);
        TabLayout categories = online.getView().findViewById(R.id.music_category_tablayout);
        waitFor(() -> categories.getTabCount() == 2);
        OnlineMusicListFragment pop = (OnlineMusicListFragment) online.categoryAdapter.getItem(0);
        waitFor(() -> pop.getView() != null && rows(pop) == 2);
        LocalMusicItem track = row(pop, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getItemData().musicFilePath), new ShadowMediaPlayer.MediaInfo(3100, 0));
        track.getItemView().performClick();
        waitFor(() -> track.getPlayState() == LocalMusicItem.STATE_PLAYING);
        TabLayout tabs = music.getView().findViewById(R.id.music_tablayout);
        tabs.getTabAt(1).select();
        idle();
        row(child(music, TabDownloadFragment.class), 0).getItemView().findViewById(R.id.music_item_use).performClick();
        idle();
        // a beat marker 1 s into the track, then back on the track's toolbar
        tapTool(editor, 223);
        editor.getPlayerService().seekWithSync(1000, true);
        until(() -> editor.getPlayerService().getPlayerCurrentTime() == 1000);
        editor.getStageService().getLastStageView().findViewById(R.id.iv_music_mark_new).performClick();
        until(() -> !effectAt(editor, 1, 0).cuePoints.isEmpty());
        editor.onBackPressed();
        idle();
        // the board's delete takes the track off, undo brings it back with its marker once
        Thread.sleep(600); // taps are throttled to one per 500 ms
        find(editor.getWindow().getDecorView(), EditorKeyFrameCopyDeleteView.class).findViewById(R.id.delete_img).performClick();
        until(() -> editor.getEngineService().getStoryboardHelper().getClipsAt(1).isEmpty());
        View undo = editor.findViewById(R.id.btn_undo);
        // Undo is waited on until enabled, then pressed after the throttle interval.
        until(undo::isEnabled);
        Thread.sleep(600); // throttled as well
        undo.performClick();
        until(() -> !editor.getEngineService().getStoryboardHelper().getClipsAt(1).isEmpty());
        idle();
        // A one-element list is expected, so a marker restored twice fails the assertion.
        assertEquals(Arrays.asList(1000L), effectAt(editor, 1, 0).relatedIds);
    }

    @Test
    public void soundEffectIsAddedAtThePlayHead() throws Exception {
        deviceMedia(2);
        Intent i = newProject(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(i);
        // The play head is set to 1000 ms before the sound library opens; the effect must later
        // start wherever the play head is at the moment of use.
        editor.getPlayerService().seekWithSync(1000, true);
        idle();

        tapTool(editor, 46);
        XYMusicFragment sounds = (XYMusicFragment) editor.getSupportFragmentManager().findFragmentByTag("online2");
        TabOnlineMusicFragment online = child(sounds, TabOnlineMusicFragment.class);
        TabLayout categories = online.getView().findViewById(R.id.music_category_tablayout);
        waitFor(() -> categories.getTabCount() == 2);
        // Sound effects come from the online2 fragment, whose first category must be Nature with
        // Birds as its first row.
        assertEquals("Nature", online.categoryAdapter.getCategoryAt(0).getTitle());
        OnlineMusicListFragment nature = (OnlineMusicListFragment) online.categoryAdapter.getItem(0);
        waitFor(() -> nature.getView() != null && rows(nature) == 2);
        LocalMusicItem birds = row(nature, 0);
        assertEquals("Birds", birds.getItemData().name);
        File file = new File(birds.getItemData().musicFilePath);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1500, 0));
        birds.getItemView().performClick();
        waitFor(() -> birds.getPlayState() == LocalMusicItem.STATE_PLAYING);
        screen(editor, "SoundEffects");
        // The play head is read just before use; the effect's play range must start there and run
        // the 1500 ms given to the player.
        int playHead = editor.getPlayerService().getPlayerCurrentTime();
        row(nature, 0).getItemView().findViewById(R.id.music_item_use).performClick();
        idle();

        // Sound effects land in group 4, not the music group.
        List<EffectDataModel> added = editor.getEngineService().getStoryboardHelper().getClipsAt(4);
        assertEquals(1, added.size());
        assertEquals(file.getPath(), added.get(0).getEffectPath());
        assertEquals(playHead, added.get(0).getPlayRange().getmPosition());
        assertEquals(1500, added.get(0).getPlayRange().getmTimeLength());
        assertTrue(editor.getStageService().getLastStageView() instanceof SoundStage);
        // its mute tool mutes it
        tapTool(editor, 1);
        // Entry 0 of group 4 must end up muted.
        until(() -> effectAt(editor, 4, 0).isMute);
        assertTrue(effectAt(editor, 4, 0).isMute);
    }

    @Test
    public void soundVolumeSliderStaysOnTheBoardWhenTheStagesAreReset() throws Exception {
        deviceMedia(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));
        tapTool(editor, 46);
        XYMusicFragment sounds = (XYMusicFragment) editor.getSupportFragmentManager().findFragmentByTag("online2");
        TabOnlineMusicFragment online = child(sounds, TabOnlineMusicFragment.class);
        TabLayout categories = online.getView().findViewById(R.id.music_category_tablayout);
        waitFor(() -> categories.getTabCount() == 2);
        OnlineMusicListFragment nature = (OnlineMusicListFragment) online.categoryAdapter.getItem(0);
        waitFor(() -> nature.getView() != null && rows(nature) == 2);
        LocalMusicItem birds = row(nature, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(birds.getItemData().musicFilePath), new ShadowMediaPlayer.MediaInfo(1500, 0));
        birds.getItemView().performClick();
        waitFor(() -> birds.getPlayState() == LocalMusicItem.STATE_PLAYING);
        row(nature, 0).getItemView().findViewById(R.id.music_item_use).performClick();
        idle();
        assertTrue(editor.getStageService().getLastStageView() instanceof SoundStage);

        // its volume tool shows the slider on the board; the stages are then reset, as after a
        // change of the screen's size
        tapTool(editor, 0);
        // The slider is found before the reset; afterwards the same instance must still be a child
        // of the board container and visible.
        OverlayBoardView slider = find(editor.getBoardService().getBoardContainer(), OverlayBoardView.class);
        editor.getStageService().resetStage();
        idle();
        assertSame(editor.getBoardService().getBoardContainer(), slider.getParent());
        assertEquals(View.VISIBLE, slider.getVisibility());
    }
}
