/*
 * Callbacks for dragging clips: a move report tagged with its action phase and side, a permission
 * check given the old and new starts, range and cut point changes, and forwarding of raw
 * DragEvents.
 */
package com.dordeno.mobile.supertimeline.listener;

import android.view.DragEvent;

import com.dordeno.mobile.supertimeline.ActionState;
import com.dordeno.mobile.supertimeline.bean.ClipBean;

import java.util.List;

public interface ClipDragListener extends TimeLinePopListener {
    public enum DragSide {
        Left, Right;
    }

    void onRangeChanged(Long keyTime, Long changedRange);

    boolean isScrolling();

    void onClipMoved(ClipBean targetBean, long curStartTime, long moveTime,
                     ActionState actionState, DragSide dragSide);

    /**
     * Returns whether moving the clip from oldStart to newStart is allowed.
     */
    boolean canMoveClip(ClipBean targetBean, long oldStart, long newStart);

    void setDragEnabled(boolean dragEnabled);

    void onClipDrag(DragEvent event, int touchSlop);

    void onCutPointsChanged(ClipBean clipBean, List<Long> cutPoint);
}
