/*
 * Relays gestures from one ClipView to the shared ClipManager's lane and timeline. Taps and long
 * presses pick a clip to select or to start sorting. Edge presses set the lane's edgeClip and a
 * touch block, then forward a repositioned event to the lane. A left-edge drag shows the clip's
 * position marker and records a long-click time, and right-edge drags move that marker. A body
 * drag hides the marker again and asks the timeline's clip listener whether the move is allowed.
 */
package com.dordeno.mobile.supertimeline.view;

import android.view.MotionEvent;
import android.view.View;

import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.plug.clip.ClipView;
import com.dordeno.mobile.supertimeline.plug.pop.PositionMarkerPlug;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;

import java.util.List;

class ClipEventListener implements ClipView.ClipListener {
    final ClipManager clipManager;

    ClipEventListener(ClipManager clipManager) {
        this.clipManager = clipManager;
    }

    @Override
    public void onLeftAreaTapped(ClipBean bean) {
        // The left area selects the previous clip; the first clip (index 0) selects itself.
        int currentIndex = clipManager.clipLane.clipList.indexOf(bean);
        int anotherIndex = currentIndex > 0 ? currentIndex - 1 : currentIndex;
        clipManager.clipLane.timeLine.selectBean(clipManager.clipLane.clipList.get(anotherIndex), true);
    }

    @Override
    public void onRightAreaTapped(ClipBean bean) {
        clipManager.clipLane.timeLine.selectBean(bean, true);
    }

    @Override
    public void onLongPressRightArea(ClipBean bean) {
        // End-film clips and a non-interactive manager (see setLinked) never start sorting.
        if (bean.isEndFilm) {
            return;
        }
        if (!clipManager.interactive) {
            return;
        }
        clipManager.clipLane.timeLine.vibrate();
        clipManager.clipLane.onStartSort(bean);
    }

    @Override
    public void onLongPressLeftArea(ClipBean bean) {
        if (bean.isEndFilm) {
            return;
        }
        if (!clipManager.interactive) {
            return;
        }
        clipManager.clipLane.timeLine.vibrate();
        // As with a left tap, sorting starts on the previous clip and index 0 keeps the clip
        // itself; a bean missing from the list gives -1 and returns at the range check.
        int currentIndex = clipManager.clipLane.clipList.indexOf(bean);
        int anotherIndex = currentIndex > 0 ? currentIndex - 1 : currentIndex;
        if (anotherIndex < 0 || anotherIndex >= clipManager.clipLane.clipList.size()) {
            return;
        }
        clipManager.clipLane.onStartSort(clipManager.clipLane.clipList.get(anotherIndex));
    }

    @Override
    public void onLeftEdgeDown(MotionEvent event, ClipBean bean) {
        // edgeClip is stored before the view lookup, so it stays set even when no view exists and
        // the method returns early.
        clipManager.clipLane.edgeClip = bean;
        ClipView clipView = clipManager.clipLane.clipViews.get(clipManager.clipLane.edgeClip);
        if (clipView == null) {
            return;
        }
        clipManager.clipLane.timeLine.setTouchBlock(TouchState.TouchBlockType.ClipLeft);
        // The event is shifted from clip coordinates to timeline coordinates: a view at left 300
        // with scrollX 100 moves x by 200, and y moves by the view's top.
        event.offsetLocation(clipView.getLeft() - clipManager.clipLane.timeLine.getScrollX(), clipView.getTop());
        clipManager.clipLane.onClipTouch(event);

    }

    @Override
    public void onRightEdgeDown(MotionEvent event, ClipBean bean) {
        clipManager.clipLane.edgeClip = bean;
        ClipView clipView = clipManager.clipLane.clipViews.get(clipManager.clipLane.edgeClip);
        if (clipView == null) {
            return;
        }
        clipManager.clipLane.timeLine.setTouchBlock(TouchState.TouchBlockType.ClipRight);
        // Unlike the left edge, the right edge also snaps to beans before the event is forwarded.
        clipManager.clipLane.timeLine.snapToBeans(bean);
        event.offsetLocation(clipView.getLeft() - clipManager.clipLane.timeLine.getScrollX(), clipView.getY());
        clipManager.clipLane.onClipTouch(event);
    }

    @Override
    public void onKeyFramesTapped(ClipBean bean, List<Long> keyFrameTimes) {
        if (clipManager.clipLane.timeLine.clipListener != null) {
            clipManager.clipLane.timeLine.clipListener.onCutPointsChanged(bean, keyFrameTimes);
        }
    }

    @Override
    public void onLeftEdgeDragged(ClipBean bean, float time) {
        // Nothing happens unless insertClip created a marker for this clip.
        PositionMarkerPlug clipTipPlug = clipManager.clipLane.clipTips.get(bean);
        if (clipTipPlug != null) {
            ClipView clipView = clipManager.clipLane.clipViews.get(bean);
            if (clipView == null) {
                return;
            }
            // Splitting stays off for the drag until onBodyDragged turns it back on.
            clipManager.clipLane.timeLine.setMotionEventSplittingEnabled(false);
            // The dragged time is truncated to a long and kept on the key-frame view;
            // onBodyDragged reads it back and resets it to -1.
            clipView.getClipKeyFrameView().setLongClickPoint((long) time);
            clipTipPlug.updateMarker(true, KeyFrameType.UNKNOWN);
            if (clipTipPlug.getParent() != null) {
                clipTipPlug.getParent().bringChildToFront(clipTipPlug);
            }
            clipTipPlug.setVisibility(View.VISIBLE);
            clipManager.clipLane.timeLine.setTouchBlock(TouchState.TouchBlockType.DoNotBlock);
            clipManager.clipLane.timeLine.vibrate();
        }
    }

    @Override
    public void onRightEdgeDragged(ClipBean bean, float x) {
        // The marker is clamped to 0..length/zoom px. For example, length 5000 and zoom 10 give
        // 500, so x 620 becomes 500 and -3 becomes 0.
        float minLength = bean.length / clipManager.clipLane.timeLine.zoom;
        PositionMarkerPlug clipTipPlug = clipManager.clipLane.clipTips.get(bean);
        if (clipTipPlug != null) {
            if (x < 0) {
                // At a clamp, setLeftPos is only called when the marker is not already there.
                if (clipTipPlug.getLeftPos() != 0) {
                    clipTipPlug.setLeftPos(0);
                }
            } else if (x > minLength) {
                if (clipTipPlug.getLeftPos() != minLength) {
                    clipTipPlug.setLeftPos(minLength);
                }
            } else {
                clipTipPlug.setLeftPos(x);
            }
        }
    }

    @Override
    public void onBodyDragged(ClipBean bean, float x) {
        PositionMarkerPlug clipTipPlug = clipManager.clipLane.clipTips.get(bean);
        // Re-enables the splitting that onLeftEdgeDragged turned off, even when the clip has no
        // marker.
        clipManager.clipLane.timeLine.setMotionEventSplittingEnabled(true);
        if (clipTipPlug != null) {
            clipTipPlug.updateMarker(false, KeyFrameType.POSITION);
            clipTipPlug.setVisibility(View.GONE);
            ClipView clipView = clipManager.clipLane.clipViews.get(bean);
            // Stays 0 when the clip has no view.
            long longClickPoint = 0L;
            if (clipView != null) {
                longClickPoint = clipView.getClipKeyFrameView().getLongClickPoint();
                clipView.getClipKeyFrameView().setLongClickPoint(-1);
            }
            clipManager.clipLane.timeLine.setTouchBlock(TouchState.TouchBlockType.Null);
            // The marker's pixel position is turned back into time by multiplying by zoom, so 120
            // px at zoom 10 gives 1200; a refused move only redraws the key-frame view.
            if (clipManager.clipLane.timeLine.clipListener != null
                    && !clipManager.clipLane.timeLine.clipListener.canMoveClip(bean, longClickPoint, (long) (clipTipPlug.getLeftPos() * clipManager.clipLane.timeLine.zoom))
                    && clipView != null && clipView.getClipKeyFrameView() != null) {
                clipView.getClipKeyFrameView().invalidate();
            }
        }
    }
}
