package com.dordeno.vivacut.editor.music.util;

import com.dordeno.vivacut.editor.music.MusicSubBaseFragment;
import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo;
import com.dordeno.vivacut.editor.music.model.MusicData;
import com.dordeno.vivacut.editor.music.model.MusicEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends a list item's play requests to MusicPlayerManager. The MusicData fields carry what the
 * player and the lists match on: title is the list's category id, artist the audio's index,
 * startMs the list's display type, endMs the play start and sourceType the play length.
 */
public class MusicEventHelper {

    /**
     * eventType as MusicPlayerManager reads it: 1 play, 2 pause, 3 release, 4 play again from
     * startMs, 5 play the last three seconds before duration.
     */
    public static void sendMusicEvent(MusicSubBaseFragment list, DBTemplateAudioInfo audioInfo, int eventType, int startMs, int duration) {
        MusicData musicData = new MusicData();
        musicData.title = list.getCategoryId();
        musicData.artist = audioInfo.index;
        musicData.filePath = audioInfo.musicFilePath;
        musicData.startMs = list.getDisplayType();
        musicData.endMs = startMs;
        musicData.sourceType = duration;
        musicData.isDownloaded = audioInfo.isDownloaded;
        MusicEvent event = new MusicEvent();
        event.setMusicData(musicData);
        event.setEventType(eventType);
        EventBus.getDefault().post(event);
    }
}
