/*
 * Interface that key-frame code calls to reach its host editor stage. It exposes the board
 * service, the key-frame switch, mask key-frame values, scale/rotate state, the player view, the
 * current time and effect model, event tracking and a refresh hook.
 */
package com.dordeno.vivacut.editor.stage.effect.keyframe;

import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.widget.PlayerFakeView;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;

import jallarix.engine.clip.QKeyFrameMaskData;

public interface KeyFrameHost {

    BoardService getBoardService();

    boolean isKeyFrameEnabled();

    QKeyFrameMaskData.Value getMaskKeyFrameValue(boolean needOriginValue, boolean getMaskPosition);

    ScaleRotateViewState getScaleRotateState();

    PlayerFakeView getPlayerView();

    int getCurTime();

    EffectDataModel getCurEffectDataModel();

    void trackKeyFrameEvent(String type, String where);

    void refreshKeyFrames();
}
