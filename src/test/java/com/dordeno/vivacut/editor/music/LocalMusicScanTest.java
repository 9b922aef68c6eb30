/*
 * A Robolectric test of local music inside the editor, driven through the fragments the music
 * stage adds under the tags local1 and scanList. Two audio files are written to the app's external
 * files directory and registered in MediaStoreProvider, one of them too short to use. The scan
 * list must find both, add both to the local list and close. The short track is then used and must
 * add nothing and show a failure toast. The other must land in the storyboard's music group and
 * move the editor to the volume stage, closing the local list.
 */
package com.dordeno.vivacut.editor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.music.item.LocalMusicItem;
import com.dordeno.vivacut.editor.music.local.LocalMusicFragment;
import com.dordeno.vivacut.editor.music.local.scan.ScanMusicListFragment;
import com.dordeno.vivacut.editor.stage.effect.music.MusicVolumeStage;
import com.dordeno.vivacut.editor.stage.playback.ToolStageView;
import com.dordeno.vivacut.gallery.MediaStoreProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * Local music through the editor: the music stage's local item opens the local list, its scan
 * finds the device's two audio files in the media store, both are added to the list, and one is
 * added to the project as music.
 */
public class LocalMusicScanTest extends EditorFixture {

    @Test
    public void scannedTrackIsListedAndAddedToTheProject() throws Exception {
        deviceMedia(2);
        String[] names = {"Morning.mp3", "Evening.mp3"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(app.getExternalFilesDir(null), names[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[2048]);
            }
            // Morning is 300 ms, too short to add
            MediaStoreProvider.add(file.getPath(), 1_600_000_000L + i, i == 0 ? 300L : 2001L);
        }
        Intent i = newProject(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(i);

        tapTool(editor, 22);
        tapTool(editor, 229);
        LocalMusicFragment local = (LocalMusicFragment) editor.getSupportFragmentManager().findFragmentByTag("local1");
        RecyclerView localList = local.getView().findViewById(R.id.music_content);
        // Before the scan the local list has no rows.
        until(() -> localList.getAdapter().getItemCount() == 0);

        local.getView().findViewById(R.id.scan_music).performClick();
        idle();
        ScanMusicListFragment scan = (ScanMusicListFragment) editor.getSupportFragmentManager().findFragmentByTag("scanList");
        RecyclerView found = scan.getView().findViewById(R.id.scan_list_content);
        // Both files must be found; the short one is not dropped here and only fails when used.
        until(() -> found.getAdapter().getItemCount() == 2);
        screen(editor, "LocalMusicScan");
        // Select all marks both rows, so add moves both into the local list, after which the scan
        // fragment must be gone.
        scan.getView().findViewById(R.id.select_all_layout).performClick();
        scan.getView().findViewById(R.id.add_to_local).performClick();
        until(() -> localList.getAdapter().getItemCount() == 2);
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("scanList"));
        // a list with songs shows no empty note
        assertFalse(local.getView().findViewById(R.id.empty_tips).isShown());

        // Laid out so view holders exist; position 1 is Morning, as position 0 is checked below to
        // be Evening.
        layout(localList);
        // Morning's Use adds nothing, says so and closes the list
        ((LocalMusicItem) localList.findViewHolderForAdapterPosition(1).itemView.getTag()).getItemView().findViewById(R.id.music_item_use).performClick();
        // 100 ms of main-looper time lets the refusal and its toast run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(editor.getEngineService().getStoryboardHelper().getClipsAt(1).isEmpty());
        // The toast text is read from the app's own toast layout.
        assertEquals("Operation failed", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        screen(editor, "LocalMusicTooShort");
        // back on the base toolbar, Music still has focus until the timeline is let go
        ((ToolStageView) editor.getStageService().getLastStageView()).onStopTrackingTouch();
        // The same two taps reopen the local list, which must still hold both tracks.
        tapTool(editor, 22);
        tapTool(editor, 229);
        RecyclerView reopened = ((LocalMusicFragment) editor.getSupportFragmentManager().findFragmentByTag("local1")).getView().findViewById(R.id.music_content);
        until(() -> reopened.getAdapter().getItemCount() == 2);
        layout(reopened);
        LocalMusicItem evening = (LocalMusicItem) reopened.findViewHolderForAdapterPosition(0).itemView.getTag();
        assertEquals("Evening.mp3", evening.getItemData().name);
        evening.getItemView().findViewById(R.id.music_item_use).performClick();
        idle();

        // Evening must be the only entry of group 1, with its source running the full 2001 ms the
        // media store gave it.
        List<EffectDataModel> tracks = editor.getEngineService().getStoryboardHelper().getClipsAt(1);
        assertEquals(1, tracks.size());
        assertEquals(new File(app.getExternalFilesDir(null), "Evening.mp3").getPath(), tracks.get(0).getEffectPath());
        assertEquals(2001, tracks.get(0).getSrcRange().getmTimeLength());
        assertTrue(editor.getStageService().getLastStageView() instanceof MusicVolumeStage);
        // the local list closes once a track is chosen
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("local1"));
    }
}
