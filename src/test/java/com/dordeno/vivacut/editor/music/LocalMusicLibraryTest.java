package com.dordeno.vivacut.editor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.dordeno.vivacut.editor.music.db.TemplateDBFactory;
import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo;
import com.dordeno.vivacut.editor.music.local.LocalMusicManager;
import com.dordeno.vivacut.editor.music.util.AudioUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The music library's local list as the local music screens use it: tracks saved through
 * LocalMusicManager are listed and searched only once added to the local list, a track saved again
 * under its index replaces its row, and the editor finds a track's entry by its file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalMusicLibraryTest {

    private static DBTemplateAudioInfo track(String index, String name, String path, int addedToLocal) {
        DBTemplateAudioInfo info = new DBTemplateAudioInfo();
        info.index = index;
        info.categoryId = "-1";
        info.name = name;
        info.audioUrl = path;
        info.musicFilePath = path;
        info.duration = 30_000;
        info.isAddToLocal = addedToLocal;
        return info;
    }

    @Test
    public void onlyTracksAddedToTheLocalListAreListedAndFound() {
        Application app = ApplicationProvider.getApplicationContext();
        // EditorApplicationImpl opens the audio database at start-up
        TemplateDBFactory.getInstance().init(app);
        LocalMusicManager manager = LocalMusicManager.getInstance();

        manager.saveAudioInfos(Arrays.asList(
                track("0", "Rain song", "/sdcard/Music/rain.mp3", 1),
                track("1", "Rainy day", "/sdcard/Music/rainy.mp3", 0),
                track("2", "Sunny", "/sdcard/Music/sunny.mp3", 1)));

        List<DBTemplateAudioInfo> local = manager.queryAllAudio();
        assertEquals(2, local.size());

        List<DBTemplateAudioInfo> found = manager.searchAudio("Rain");
        assertEquals(1, found.size());
        assertEquals("/sdcard/Music/rain.mp3", found.get(0).musicFilePath);

        // the scan screen adds a track again under its index: the row is replaced, not doubled
        manager.saveAudioInfos(Arrays.asList(track("1", "Rainy day", "/sdcard/Music/rainy.mp3", 1)));
        assertEquals(3, manager.queryAllAudio().size());
        assertEquals(2, manager.searchAudio("Rain").size());

        assertEquals("Sunny", AudioUtils.findTemplateAudio("/sdcard/Music/sunny.mp3").name);
        assertNull(AudioUtils.findTemplateAudio("/sdcard/Music/none.mp3"));
    }
}
