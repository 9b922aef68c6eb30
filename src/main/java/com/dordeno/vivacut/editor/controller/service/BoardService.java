package com.dordeno.vivacut.editor.controller.service;

import android.widget.RelativeLayout;

import com.dordeno.vivacut.editor.controller.base.ControllerService;
import com.dordeno.vivacut.editor.timeline.TimelineCallback;
import com.dordeno.vivacut.editor.widget.EditorKeyFrameCopyDeleteView;

public interface BoardService extends ControllerService {

    void onBoardEnter();

    void onBoardExit();

    /**
     * Reports board visibility; onBoardEnter and onBoardExit mark its transitions.
     */
    boolean isBoardShown();

    //keyFrame
    void showKeyFrameView();

    void setKeyFrameListener(EditorKeyFrameCopyDeleteView.KeyFrameState listener);

    void showKeyFrameCopyDelete();

    void hideKeyFrameView();

    void hideKeyFrameCopyDelete();

    void setKeyFrameEnabled(boolean enable);

    void setKeyFrameSelectable(boolean isSelect);

    void setKeyFrameCopyVisible(boolean visible);

    void setKeyFrameDeleteVisible(boolean visible);

    /**
     * Takes a long time value, while the player seek methods take int.
     */
    void seekToTime(long time);

    RelativeLayout getKeyFrameLayout();

    RelativeLayout getKeyFrameContainer();

    RelativeLayout getBoardContainer();

    /**
     * Despite its name, this returns a TimelineCallback.
     */
    TimelineCallback getTimelineService();

    /**
     * Moves the timeline's playhead to this time (ms).
     */
    void updateProgress(int progress);

    /**
     * While an effect is dragged on the player, the timeline takes no touches.
     */
    void setDragging(boolean dragging);

    /**
     * The layout above the timeline's tracks that stages add their own views (curves) to.
     */
    RelativeLayout getTimelineContainer();

    /**
     * Same as setKeyFrameListener: the state of the key frame button.
     */
    void setKeyFrameState(EditorKeyFrameCopyDeleteView.KeyFrameState state);

    void setKeyFrameViewState(EditorKeyFrameCopyDeleteView.KeyFrameState state);

    void updateKeyFrameBoard(EditorKeyFrameCopyDeleteView.KeyFrameState state);

    void refreshKeyFrame();
}
