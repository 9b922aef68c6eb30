/*
 * Lists what the clip edit stage can set on its view, such as playback, position, volume, editing
 * and end film state, and adds to the TransformViewCallback contract.
 */
package com.dordeno.vivacut.editor.stage.clipedit;

import com.dordeno.vivacut.editor.stage.clipedit.base.TransformViewCallback;

public interface ClipEditView extends TransformViewCallback {
    void setPicEditEnable(boolean enable);

    boolean isEditing();

    void onEditDone();

    void setPosition(int position);

    void setEditEnable(boolean enable);

    void setSeekable(boolean enable);

    void setPlaying(boolean playing);

    void setVolume(float volume);

    void setIsEndFilm(boolean isEnd);

    void setClipEditEnable(boolean enable);

    void setClipKeyFrameEnable(boolean enable);

    void setMuteAndDisable(boolean mute);

    void setClipStatusEnable(boolean enable);

    void setOutCurrentClip(boolean enable);
}
