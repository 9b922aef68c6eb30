/*
 * Declares the player a quick-cut preview drives. init connects it to a video view, a progress
 * view and a QuickCutEditorCallback. After that it can play, pause, seek, refresh for a clip
 * index, narrow or reset the playback range, and release. The playback position is published
 * through a MutableLiveData of PlayerPosItem.
 */
package com.dordeno.vivacut.editor.quickcut.preview;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

import com.dordeno.vivacut.editor.quickcut.model.PlayerPosItem;
import com.dordeno.vivacut.editor.trim.widget.VideoPlayerView;
import com.dordeno.vivacut.editor.widget.progress.QCPlayerProgressView;

public interface QuickCutPlayerCallback {
    void init(Activity activity, VideoPlayerView videoPlayerView, QCPlayerProgressView qCPlayerProgressView, QuickCutEditorCallback quickCutEditorCallback);

    MutableLiveData<PlayerPosItem> getPlayerPosLiveData();

    void play();

    int getPlayerPosition();

    void seekTo(int position);

    void refreshPlayer(int index);

    void pause();

    void release();

    /**
     * Takes a clip index with start and end values, while setPlayRange below takes a timeline
     * start, a duration and a seek position.
     */
    void updatePlayRange(int index, int start, int end);

    /** Plays only the timeline span [start, start + duration), from seekPos. */
    void setPlayRange(int start, int duration, int seekPos);

    /** Plays the whole timeline again. */
    void resetPlayRange();
}
