package com.dordeno.vivacut.editor.stage.clipedit;

import com.dordeno.vivacut.editor.stage.clipedit.base.TransformViewCallback;

/**
 * UI hooks the clip edit stage drives, adding clip-specific toggles on top of
 * TransformViewCallback.
 */
public interface ClipEditView extends TransformViewCallback {
    void setPicEditEnable(boolean z);

    boolean isEditing();

    void onEditDone();

    void setPosition(int i);

    void setEditEnable(boolean z);

    void setSeekable(boolean z);

    void setPlaying(boolean z);

    void setVolume(float f);

    void setIsEndFilm(boolean z);

    void setClipEditEnable(boolean z);

    void setClipKeyFrameEnable(boolean z);

    void setMuteAndDisable(boolean z);

    void setClipStatusEnable(boolean z);

    void setOutCurrentClip(boolean z);
}
