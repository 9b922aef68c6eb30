/*
 * Callbacks the music board makes on its host stage, covering actions, empty-state refresh, range,
 * volume and board visibility.
 */
package com.dordeno.vivacut.editor.stage.effect.music;

import com.dordeno.vivacut.editor.stage.base.StageBoardCallback;

public interface MusicStageView extends StageBoardCallback {

    void onMusicAction();

    void refreshEmptyState();

    boolean isBoardShowing();

    void adjustRange(int position, int length);

    int getVolume();

    void setVolume(int vol);
}
