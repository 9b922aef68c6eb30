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
}
